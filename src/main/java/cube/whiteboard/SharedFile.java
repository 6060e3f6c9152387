/*
 * Plain data holder for a shared file's alias name, original name, size as a long, and list of
 * URLs, each written through setters.
 */
package cube.whiteboard;

import java.util.List;

public class SharedFile {

    private String aliasName;

    private long fileSize;

    private String originName;

    public String getAliasName() {
        return aliasName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getOriginName() {
        return originName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through here.
     */
    private List<String> urls;

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
