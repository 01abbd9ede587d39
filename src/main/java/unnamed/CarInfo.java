/*
 * Plain holder for one bike's details. Every field starts as "", so a getter returns "" and not
 * null until a setter stores something else.
 */
package unnamed;

/** One e-bike of the user. */
public class CarInfo {

    private String carName = "";
    private String ownerName = "";
    private String carNumber = "";
    private String carPhoto = "";
    private String typeId = "";
    private String carColor = "";
    private String brand = "";
    private String rfidNo = "";
    private String lastLocation = "";
    private String lastTime = "";
    /**
     * CarListAdapter shows "1" as armed, "2" as alarming and any other value, "" included, as not
     * armed.
     */
    private String state = "";
    private String describe = "";
    /**
     * Shown as it is, after the "电量" label, in the list row.
     */
    private String electricity = "";

    public String getCarName() { return carName; }
    public void setCarName(String carName) { this.carName = carName; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
    /**
     * CarCommandTask posts this value as the carNumber parameter, so it picks the bike the command
     * acts on.
     */
    public String getCarNumber() { return carNumber; }
    public void setCarNumber(String carNumber) { this.carNumber = carNumber; }
    /**
     * May be a path relative to the server URL. CarListAdapter resolves it against that URL and
     * shows no picture view when it is "".
     */
    public String getCarPhoto() { return carPhoto; }
    public void setCarPhoto(String carPhoto) { this.carPhoto = carPhoto; }
    public String getTypeId() { return typeId; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public String getCarColor() { return carColor; }
    public void setCarColor(String carColor) { this.carColor = carColor; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getRfidNo() { return rfidNo; }
    public void setRfidNo(String rfidNo) { this.rfidNo = rfidNo; }
    public String getLastLocation() { return lastLocation; }
    public void setLastLocation(String lastLocation) { this.lastLocation = lastLocation; }
    public String getLastTime() { return lastTime; }
    public void setLastTime(String lastTime) { this.lastTime = lastTime; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getDescribe() { return describe; }
    public void setDescribe(String describe) { this.describe = describe; }
    public String getElectricity() { return electricity; }
    public void setElectricity(String electricity) { this.electricity = electricity; }
}
