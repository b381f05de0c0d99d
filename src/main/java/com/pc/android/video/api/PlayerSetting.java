package com.pc.android.video.api;

import com.pc.android.video.view.moible.PlayerMargins;

/**
 * How the player is laid out in portrait: its position, its height as a share of the screen
 * height (0 fills it) and its margins. Landscape is always full screen.
 */
public class PlayerSetting {

	private final Position position;
	private final float scale;
	private final PlayerMargins playerMargins;

	public PlayerSetting(Position position, float scale, PlayerMargins playerMargins) {
		this.position = position;
		this.scale = scale;
		this.playerMargins = playerMargins;
	}

	public Position getPosition() { return position; }
	public float getScale() { return scale; }
	public PlayerMargins getPlayerMargins() { return playerMargins; }
}
