package com.renbevia.velderioModule.add_new_document;

/**
 * One of the user's identity documents. typeId is the server's type id, one higher than the
 * index into document_type_array; imageData is the file's bytes in Base64.
 */
public class UserDocument {
    private String imageData;
    private int typeId;
    private String name;
    private boolean newUploaded;
    private String imageType;

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNewUploaded() {
        return newUploaded;
    }

    public void setNewUploaded(boolean newUploaded) {
        this.newUploaded = newUploaded;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}
