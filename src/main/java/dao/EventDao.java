/*
 * Queue operations on stored analytics events: insert, read all, update and delete.
 */
package dao;

import java.util.List;

import database.EventInfo;

/** The analytics queue. */
public interface EventDao {
  void insert(EventInfo... events);

  List<EventInfo> getAll();

  void update(EventInfo... events);

  void delete(EventInfo... events);
}
