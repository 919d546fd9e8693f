/*
 * Keeps a list of locally described native ad entries, each made of an int id and seven required
 * strings. The outer class owns one mutable list that callers fill and read through getList. Each
 * entry is an inner NativeAd, so it can only be created through an existing LocalNativeAd
 * instance.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LocalNativeAd {
    /**
     * Created once and final, but getList hands out this same ArrayList, so every caller adds to
     * or removes from shared state with no copy.
     */
    private final List<NativeAd> list = new ArrayList<>();


    public final List<NativeAd> getList() {
        return list;
    }

    /**
     * Not static, so each NativeAd holds a reference to its enclosing LocalNativeAd and must be
     * built as outer.new NativeAd(...).
     */
    public final class NativeAd {
        private final int id;
        private final String icon;
        private final String name;
        private final String bg;
        private final String pkg;
        private final String des;
        private final String name_resource;
        private final String des_resource;


        /**
         * Every String argument is checked for null and the constructor throws before any field is
         * set; id is a primitive and is taken as given, including zero or negative values.
         */
        public NativeAd(int id, String icon, String name, String bg, String pkg, String des, String name_resource, String des_resource) {
            Intrinsics.checkNotNullParameter(icon, "icon");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(bg, "bg");
            Intrinsics.checkNotNullParameter(pkg, "pkg");
            Intrinsics.checkNotNullParameter(des, "des");
            Intrinsics.checkNotNullParameter(name_resource, "name_resource");
            Intrinsics.checkNotNullParameter(des_resource, "des_resource");
            this.id = id;
            this.icon = icon;
            this.name = name;
            this.bg = bg;
            this.pkg = pkg;
            this.des = des;
            this.name_resource = name_resource;
            this.des_resource = des_resource;
        }

        public final String getBg() {
            return bg;
        }

        public final String getDes() {
            return des;
        }

        public final String getDes_resource() {
            return des_resource;
        }

        public final String getIcon() {
            return icon;
        }

        public final int getId() {
            return id;
        }

        public final String getName() {
            return name;
        }

        public final String getName_resource() {
            return name_resource;
        }

        public final String getPkg() {
            return pkg;
        }
    }


}
