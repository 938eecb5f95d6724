package tw.com.belsanex.cpemcca.Api;

/**
 * One punch record row (c05 callcase_punchs) under a PunchGroup.
 */
public class PunchChild {

    private String name;
    private String time;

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
}
