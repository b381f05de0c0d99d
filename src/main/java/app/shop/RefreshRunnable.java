/*
 * Wraps a call to the login dialog fragment's refresh so it can be handed wherever a Runnable is
 * accepted.
 */
package app.shop;

final class RefreshRunnable implements Runnable {
	final LoginDialogFragment fragment;

	RefreshRunnable(final LoginDialogFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.refresh();
	}
}
