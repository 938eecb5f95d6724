package tw.com.belsanex.cpemcca.Api;

import java.util.ArrayList;
import java.util.List;

/**
 * One upload record row (c05 callcase_upload_records) under an UploadGroup. The picture list and
 * the voice URL are never null: no pictures is an empty list, no recording is "".
 */
public class UploadChild {

    private String name;
    private String time;
    private String type;
    private String memo;
    private List<String> pictures = new ArrayList<>();
    private String voiceUrl = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<String> getPictures() {
        return pictures;
    }

    /**
     * Appends the picture URLs. A null list adds nothing.
     */
    public void addPictures(List<String> pictures) {
        if (pictures != null) {
            this.pictures.addAll(pictures);
        }
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    /**
     * null is stored as "", meaning no recording.
     */
    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl != null ? voiceUrl : "";
    }
}
