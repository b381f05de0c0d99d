/*
 * Runs as a separate thread: it loads every food row whose collected quantity is above zero and
 * adds each one to the HomeFragment's monster view, with the type taken from the food id, the
 * collected count as the quantity, and a value of 1.
 */
package app.shop;

import app.crystal.BigNumber;
import app.crystal.Level;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.storage.FoodDao;

import java.util.List;

class LoadFoodThread extends Thread {
    final HomeFragment rf;

    LoadFoodThread(HomeFragment rf) {
        this.rf = rf;
    }

    @Override
    public void run() {
        FoodDao dao = FenbevexApplicationContext.getInstance().getDaoSession().getFoodDao();
        List<Food> foodList = dao.queryBuilder().where(com.fenbevex.android.storage.FoodDao.Properties.quantityCollected.gt(0)).list();
        for (Food food: foodList) {
            // Rows with a null collected quantity are skipped.
            if (food.getQuantityCollected() !=null) {
                // The food's database id is used as the Level.ItemType code.
                rf.monsterView.addItem(Level.ItemType.fromCode(food.getId().intValue()), food.getQuantityCollected().intValue(), new BigNumber("1"));
            }
        }
    }
}
