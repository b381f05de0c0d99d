/*
 * Platformer-style motion for a monster against the solid tiles of a Level. Each update adds
 * gravity and friction, then turns velocity into this frame's displacement. It resolves collisions
 * on the x axis and then the y axis, and finally turns velocity back into units per second.
 * moveLeft and moveRight change horizontal speed between updates, and setState tracks the
 * animation state and how long it has run.
 */
package app.crystal;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class MonsterPhysics
{
	public Vector2 position = new Vector2(0, 5);
	Vector2 velocity = new Vector2(); // velocity in units per second
	Level.AnimState state = Level.AnimState.rest;
	Rectangle bounds = new Rectangle();
	float stateTime;
	float facing;
	boolean stateChanged;

	Level map;

	float maxSpeedX;

	// Vertical offset of the collision bounds from the position
	float yOffset;

	static float MIN_SPEED = 0.001f;
	static float MAX_FALL_SPEED = 20f;

	static float GROUND_TOLERANCE = 0.15f;

	static float GROUND_DECEL = 36f;
	static float AIR_DECEL = 15f;
	static float GROUND_ACCEL = 8f;
	static float TURN_ACCEL = 45f;
	static float AIR_ACCEL = 45f;

	static float BOUNCE_DAMPING = 0.7f;

	float groundTimer;

	MonsterPhysics(Level map)
	{
		this.map = map;
	}

	/**
	 * stateTime and stateChanged reset only on a real change, so setting the same state again
	 * keeps its timer running.
	 */
	void setState(Level.AnimState newState)
	{
		if (state != newState)
		{
			state = newState;
			stateTime = 0;
			stateChanged = true;
		}
	}

	void update(float deltaTime)
	{
		stateTime += deltaTime;

		// Falling clears the grounded state
		if (velocity.y < 0) setGrounded(false);

		// Gravity
		velocity.y -= Level.TILE_SIZE * deltaTime;
		// Caps falling speed at 20 units per second; rising speed has no cap.
		if (velocity.y < 0 && -velocity.y > MAX_FALL_SPEED)
			velocity.y = Math.signum(velocity.y) * MAX_FALL_SPEED;

		// Friction
		boolean grounded = isGrounded();
		float decel = (grounded ? GROUND_DECEL : AIR_DECEL);

		// Friction moves speed toward zero without crossing it. Grounded, with speed 1 and a 0.02
		// s frame, speed becomes 1 - 36*0.02 = 0.28.
		if (velocity.x > 0)
			velocity.x = Math.max(0, velocity.x - decel * deltaTime);
		else
			velocity.x = Math.min(0, velocity.x + decel * deltaTime);

		if (Math.abs(velocity.x) < MIN_SPEED && grounded)
			velocity.x = 0;

		//Apply velocity (displacement)
		velocity.scl(deltaTime);

		// Handle collisions
		moveHorizontally();
		moveVertically();

		// Restore velocity to units per second
		velocity.scl(1 / deltaTime);
	}

	boolean isGrounded()
	{
		// setGrounded(false) sets the timer to exactly the tolerance, which fails this strict
		// test.
		return groundTimer < GROUND_TOLERANCE;
	}

	void setGrounded(boolean grounded)
	{
		groundTimer = grounded ? 0 : GROUND_TOLERANCE;
	}

	boolean moveHorizontally()
	{
		// velocity holds this frame's displacement here, so bounds is placed at the probed next
		// position.
		bounds.x = position.x + velocity.x;
		bounds.y = position.y + yOffset;

		boolean collides = false; //used to determine if collision happens

		// Get 2 points to check for collision
		int testX =
				velocity.x >= 0 ? (int) (bounds.x + bounds.width) : (int) (bounds.x);
		int testY1 = (int)(bounds.y); // Bottom point
		int testY2 = (int)(bounds.y + bounds.height); // Top point

		// Only the leading column is probed, from the bottom to the top of the bounds. On the
		// first overlapping tile, the position is set flush against it and speed keeps 70 percent.
		for (Rectangle tile : map.getCellsInRect(testX, testY1, testX, testY2))
		{
			if (bounds.overlaps(tile))
			{
				if (velocity.x >= 0)
					position.x = tile.x - bounds.width;
				else
					position.x = tile.x + tile.width;
				velocity.x *= BOUNCE_DAMPING;
				collides = true;
				break;
			}
		}

		return collides;
	}

	boolean moveVertically()
	{
		bounds.x = position.x;
		bounds.y = position.y + velocity.y + yOffset;

		boolean collides = false;

		// Check potential collisions along horizontal axis
		int testY =
				velocity.y > 0 ? (int) (bounds.y + bounds.height) : (int) (bounds.y);
		int testX1 = (int)(bounds.x);
		int testX2 = (int)(bounds.x + bounds.width);

		for (Rectangle tile : map.getCellsInRect(testX1, testY, testX2, testY))
		{
			if (bounds.overlaps(tile))
			{
				// Hitting a tile from above lands the monster and marks it grounded; in either
				// direction, vertical speed stops.
				if (velocity.y > 0)
					position.y = tile.y - bounds.height;
				else
				{
					position.y = tile.y + tile.height;
					setGrounded(true);
				}
				velocity.y = 0;
				collides = true;
				break;
			}
		}

		return collides;
	}

	void moveLeft(float deltaTime)
	{
		//Select acceleration based on whether grounded, and direction moving
		float accel = isGrounded() ? GROUND_ACCEL :
				(velocity.x <= 0 ? TURN_ACCEL : AIR_ACCEL);

		// Acceleration is 8 when grounded and 45 in the air, and the result is clamped to
		// -maxSpeedX. For example, maxSpeedX 3, speed -2.9, grounded and dt 0.1 give -3.7, which
		// clamps to -3. facing changes even when speed is already at the limit.
		if (velocity.x > -maxSpeedX)
			velocity.x = Math.max(velocity.x - accel * deltaTime, -maxSpeedX);
		facing = -1f;
	}

	void moveRight(float deltaTime)
	{
		//Select acceleration based on whether grounded, and direction moving
		float accel = isGrounded() ? GROUND_ACCEL :
				(velocity.x >= 0 ? TURN_ACCEL : AIR_ACCEL);

		if (velocity.x < maxSpeedX)
			velocity.x = Math.min(velocity.x + accel * deltaTime, maxSpeedX);
		facing = 1f;
	}

	void setHappyState()
	{
		setState(Level.AnimState.happy);
	}

	void setRestState()
	{
		setState(Level.AnimState.rest);
	}
}
