/*
 * Plain holder for one text cache row, mapping the tbl_cache columns serial, cacheName,
 * cacheValue, updateTime and longTime.
 */
package news.hilizi.db;

public class TblCache {

    private int serial;

    private String cacheKey;

    private String content;

    private int longTime; // 缓存小时数

    /**
     * Zero marks the time as unset.
     */
    private long updateTime = 0; // 查询缓存时间

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * An unset time reads as the current clock, so a fresh entry passed to
     * TblCacheManager.addTblCache is stamped with its insertion time, while rows read back carry
     * their stored value.
     */
    public long getUpdateTime() {
        return (updateTime == 0) ? System.currentTimeMillis() : updateTime;
    }

    public int getLongTime() {
        return longTime;
    }

    public void setLongTime(int longTime) {
        this.longTime = longTime;
    }

    @Override
    public String toString() {
        return String.format("serial:%d,cacheKey:%s,content:%s,updateTime:%d,longTime:%d",
                serial, cacheKey, content, updateTime, longTime);
    }

}
