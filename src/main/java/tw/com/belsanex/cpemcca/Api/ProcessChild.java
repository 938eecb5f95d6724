/*
 * Plain holder for one process record row: six text fields with getters and setters and no checks.
 * setRecyclerViewProcess in PersonalCaseDetailActivity fills one per record and adds it to the
 * group.
 */
package tw.com.belsanex.cpemcca.Api;

/**
 * One process record row (c05 callcase_process_records) under a ProcessGroup.
 */
public class ProcessChild {

    /**
     * No field has a default and the setters store what they get, so a value never set, or set
     * from a null record field, reads back as null.
     */
    private String name;
    private String time;
    private String description;
    private String repairMember;
    private String repairCar;
    private String otherCar;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRepairMember() {
        return repairMember;
    }

    public void setRepairMember(String repairMember) {
        this.repairMember = repairMember;
    }

    public String getRepairCar() {
        return repairCar;
    }

    public void setRepairCar(String repairCar) {
        this.repairCar = repairCar;
    }

    public String getOtherCar() {
        return otherCar;
    }

    public void setOtherCar(String otherCar) {
        this.otherCar = otherCar;
    }
}
