package news.hilizi.db;

/**
 * One row of tbl_pic_cache. picName is the picture's URL and pic holds its bytes.
 */
public class TblPicCache {

    private int serial;

    private String picName;

    private byte[] pic;

    private int longTime; // 缓存小时数

    private long updateTime = 0; // 查询缓存时间

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public byte[] getPic() {
        return pic;
    }

    public void setPic(byte[] pic) {
        this.pic = pic;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * An unset time (0) reads as now, as in TblCache.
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

}
