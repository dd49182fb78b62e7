package bean;

/**
 * upfujian reply: the attachment id of the uploaded file.
 */
public class UploadBean extends BaseMode {
    public Integer Id;
}
