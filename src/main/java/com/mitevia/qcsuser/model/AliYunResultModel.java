/*
 * Holds one uploaded file's data from the upload callback plus two UI flags. It is Serializable,
 * so it can be passed in intents or stored with ACache.
 */
package com.mitevia.qcsuser.model;

import java.io.Serializable;

/**
 * The OSS upload callback's answer; edit/select are list states of the picture screens.
 */
public class AliYunResultModel implements Serializable {

    /**
     * Stays null until it is set; BaoXiuPicTypeModel.of skips items whose data is null.
     */
    private DataBean data;
    private boolean edit;
    private boolean select;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Must also be Serializable, because writing the outer object writes this nested one too; a
     * member that cannot be serialized makes the whole write fail, and ACache then deletes the
     * file.
     */
    public static class DataBean implements Serializable {
        private String fileId;
        private String fileType;
        private String originFileUrl;
        private String smallPicUrl;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getOriginFileUrl() {
            return originFileUrl;
        }

        public void setOriginFileUrl(String originFileUrl) {
            this.originFileUrl = originFileUrl;
        }

        public String getSmallPicUrl() {
            return smallPicUrl;
        }

        public void setSmallPicUrl(String smallPicUrl) {
            this.smallPicUrl = smallPicUrl;
        }
    }
}
