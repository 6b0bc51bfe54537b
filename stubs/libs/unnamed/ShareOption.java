// Stand-in for the social share SDK's share options (see ShareSdk.kt): the image to share.
package unnamed;

public class ShareOption {
    public static class Builder {
        private String imagePath;

        public void setImagePath(String imagePath) { this.imagePath = imagePath; }

        public String getImagePath() { return imagePath; }

        public ShareOption build() { return new ShareOption(); }
    }
}
