/*
 * Holds one region entry as an id and a name; the picker shows only the name, while the id stays
 * with the item for the caller to read.
 */
package torvotor.xgh.com.selector.model;

/**
 * 省、市、区选择器的一项（id + 名称）
 */
public class CitySelectModel implements IPickerViewData {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
