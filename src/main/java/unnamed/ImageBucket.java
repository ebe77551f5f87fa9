package unnamed;

/**
 * One image folder of MediaStore: a sample image of it, its id, name and image count.
 */
public class ImageBucket {
    public int id;
    public String path;
    public int bucketId;
    public String bucketName;
    public int count;

    public ImageBucket(int id, String path, int bucketId, String bucketName, int count) {
        this.id = id;
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.count = count;
    }
}
