// Stand-in for the social share SDK's share request (see ShareSdk.kt): the platform's name and the options.
package unnamed;

public class ShareRequest {
    private String platformName;
    private ShareOption.Builder option;

    public void setPlatformName(String platformName) { this.platformName = platformName; }

    public String getPlatformName() { return platformName; }

    public void setOption(ShareOption.Builder option) { this.option = option; }

    public ShareOption.Builder getOption() { return option; }
}
