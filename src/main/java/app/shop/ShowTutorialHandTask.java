/*
 * Delayed task that shows the fragment's buy-tutorial hand on the grid's last cell.
 */
package app.shop;

class ShowTutorialHandTask implements Runnable{

	final MyFenbevexFragment fragment;

	ShowTutorialHandTask(MyFenbevexFragment myFenbevexFragment) {
		fragment = myFenbevexFragment;
	}

	@Override
	public void run() {
		fragment.showBuyTutorial();
	}

}
