/*
 * Holds one timed food function: its type, a time value and the data map it was created with. From
 * the map's quantity entry, the constructor derives a per-item interval or an item count,
 * depending on the type.
 */
package app.crystal;

import java.util.HashMap;

public class FoodFunction {
    public static final String RETRIEVE_CRYSTALS_KEY = "retriveCrystals";
    public static final String NUMBER_OF_CRYSTAL_KEY = "numberOfCrystal";

    public static final String HOLD_TOUCH_TO_GET_CRYSTAL = "HoldTouchToGetCrystal";
    public static final String FOOD_FUNCTION_QUANTITY_KEY = "foodFunctionQuantity";
    public static final String FOOD_FUNCTION_DESCRIPTION_KEY = "foodFunctionDescription";
    public static final String FOOD_FUNCTION_LEVEL_KEY = "foodFunctionLevel";
    public static final String CLICK_TO_GET_MULTIPLE_CRYSTAL = "ClickToGetMultipleCrystal";
    public static final String CLICK_TO_GET_VOUCHER = "ClickToGetVoucher";

    float timestamp = 0;
    HashMap<String,Object> data = new HashMap<>();
    float lastTime = 0;
    /**
     * Default interval and count are kept when the type matches neither case.
     */
    float interval = 60;
    int count = 1;
    String type;
    /**
     * The type is matched ignoring case. For the hold type, 30 with a quantity of 10 gives an
     * interval of 3; a missing or non-positive quantity keeps 60. For the click-multiple type, the
     * quantity is unboxed directly, so a missing entry throws NullPointerException.
     */
    public FoodFunction(float timestamp, String type, HashMap<String,Object> data){
        this.timestamp = timestamp;
        this.type = type;
        // The map is kept by reference, so later changes in the caller's map show through getData.
        this.data = data;
        if(HOLD_TOUCH_TO_GET_CRYSTAL.equalsIgnoreCase(type)){
            Integer quantity = (Integer)data.get(FOOD_FUNCTION_QUANTITY_KEY);
            if(quantity != null && quantity > 0){
                interval = this.timestamp/quantity;
            }
        } else if(CLICK_TO_GET_MULTIPLE_CRYSTAL.equalsIgnoreCase(type)) {
            count = (Integer) data.get(FOOD_FUNCTION_QUANTITY_KEY);
        }
        lastTime = this.timestamp;
    }

    public String getType(){
        return type;
    }

    public float getTimestamp() {
        return timestamp;
    }

    public Object getData(String key){
        return data.get(key);
    }
}
