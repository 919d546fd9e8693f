package adapter;

/** One pro benefit of the banner: its text, its place (1..6) and its icon. */
public final class Benefit {
    private final String title;
    private final int index;
    private final int iconRes;

    public Benefit(String title, int index, int iconRes) {
        this.title = title;
        this.index = index;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public int getIconRes() {
        return iconRes;
    }
}
