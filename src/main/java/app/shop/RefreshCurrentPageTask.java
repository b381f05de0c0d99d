/*
 * Refreshes the adapter for whichever shop page viewPager is showing, so each run redraws only one
 * grid.
 */
package app.shop;

class RefreshCurrentPageTask implements Runnable {

    final ShopFragment parentContext;

    RefreshCurrentPageTask(ShopFragment context){
        parentContext=context;
    }
    @Override
    public void run() {
        // The page is read when the task runs, not when it was scheduled, so a delayed run
        // refreshes whatever page is shown at that moment.
        int currentPage = parentContext.viewPager.getCurrentItem();
        // Pages are ordered 0 accessories, 1 worlds, 2 crystals and 3 vouchers, as in
        // ShopPageChangeListener; a missing adapter or any other index does nothing.
        switch (currentPage) {
            case 0:
                if (parentContext.accessoryAdapter != null) {
                    parentContext.accessoryAdapter.notifyDataSetChanged();
                }
                break;

            case 1:
                if (parentContext.worldAdapter != null) {
                    parentContext.worldAdapter.notifyDataSetChanged();
                }
                break;

            case 2:
                if (parentContext.crystalAdapter != null) {
                    parentContext.crystalAdapter.notifyDataSetChanged();
                }
                break;

            case 3:
                if (parentContext.voucherAdapter != null) {
                    parentContext.voucherAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
