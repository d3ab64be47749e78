/*
 * Box2d calls this listener during a world step. The listener looks up each fixture's element
 * through its body's user data and calls element A first, then element B. Neither element hears
 * about a contact unless both bodies carry an element. Pre-solve and post-solve are not forwarded.
 */
package fr.cyrarel.birdyball.server.world;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Hands each box2d contact to both elements, each with the other element, the other fixture and
 * its own fixture.
 */
public class B2dContactListener implements ContactListener
{
	@Override
	public void beginContact(Contact contact)
	{
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		// Bodies without user data, or fixtures of the same body pair where one side has none,
		// produce no callbacks at all.
		PhysicElement elementA = (PhysicElement) fixtureA.getBody().getUserData();
		PhysicElement elementB = (PhysicElement) fixtureB.getBody().getUserData();
		if (elementA != null && elementB != null)
		{
			// The world manifold is read once, so both elements get the same contact point count.
			int points = contact.getWorldManifold().getNumberOfContactPoints();
			elementA.beginContact(elementB, fixtureB, fixtureA, contact, points);
			elementB.beginContact(elementA, fixtureA, fixtureB, contact, points);
		}
	}

	@Override
	public void endContact(Contact contact)
	{
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		PhysicElement elementA = (PhysicElement) fixtureA.getBody().getUserData();
		PhysicElement elementB = (PhysicElement) fixtureB.getBody().getUserData();
		if (elementA != null && elementB != null)
		{
			elementA.endContact(elementB, fixtureB, fixtureA, contact);
			elementB.endContact(elementA, fixtureA, fixtureB, contact);
		}
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold)
	{
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse)
	{
	}
}
