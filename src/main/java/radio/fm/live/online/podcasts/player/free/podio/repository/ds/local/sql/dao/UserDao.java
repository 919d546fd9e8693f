package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.UserBean;

/**
 * The signed-in user, one row per account (keyed by thirdLoginId); getUser gives the latest stored.
 */
public interface UserDao {

    UserBean getUser();

    long insert(UserBean user);

    void update(UserBean user);
}
