/*
 * Holds two int resource ids, an image and a string, for one banner page; equality and hashing use
 * both fields, and nothing after the constructor changes them.
 */
package app.podcast.ui;

public final class BannerBean {
    private int imageSource;
    private int textDes;

    public BannerBean(int image, int des) {

        this.imageSource = image;
        this.textDes = des;

    }

    public final int getImageSource() {
        return  this.imageSource;
    }

    public final int getTextDes() {
        return  this.textDes;
    }


    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        } else if (!(other instanceof BannerBean)) {
            return false;
        } else if (this.imageSource != ((BannerBean) other).imageSource) {
            return false;
        } else {
            return this.textDes == ((BannerBean) other).textDes;
        }
    }

    @Override
    public int hashCode() {

        // Example: imageSource 2 and textDes 5 give 2 * 31 + 5 = 67; equal beans always hash the
        // same because both methods use the same two fields.
        return this.imageSource * 31 + this.textDes;
    }

    @Override
    public String toString() {
        return "BannerBean(imageSource=" + this.imageSource + ", textDes=" + this.textDes + ")";
    }

}
