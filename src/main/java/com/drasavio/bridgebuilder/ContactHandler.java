/*
 * Box2D contact listener that marks bodies as broken through their BodyUserData. When a contact
 * between a body typed "train" and one typed "line" ends, the line is flagged. After each solved
 * contact, an "Item" touching anything other than a "GreenBox" is flagged if the impulse is large
 * for its mass. It only sets flags and never removes bodies or joints itself. fixtureA and
 * fixtureB are overwritten by every callback except preSolve, so they hold only the latest
 * contact's fixtures.
 */
package com.drasavio.bridgebuilder;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

public class ContactHandler implements ContactListener
{
    Fixture fixtureA;
    Fixture fixtureB;

    @Override
    public void beginContact(Contact contact)
    {
        // Only records the fixtures; no flag is set until the contact ends.
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
    }

    @Override
    public void endContact(Contact contact)
    {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        if (fixtureA != null && fixtureB != null)
        {
            // Each body's user data must be a BodyUserData with a non-null type, or this throws.
            BodyUserData dataA = (BodyUserData) fixtureA.getBody().getUserData();
            BodyUserData dataB = (BodyUserData) fixtureB.getBody().getUserData();

            // Both orderings are checked because Box2D does not fix which fixture of a pair is A.
            if (dataA.type.equals("train") && dataB.type.equals("line"))
            {
                dataB.broken = true;
            }
            if (dataB.type.equals("train") && dataA.type.equals("line"))
            {
                dataA.broken = true;
            }
        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold)
    {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse)
    {
        // postSolve runs on every step while bodies touch, so a sustained heavy press can break an
        // Item, not only the first hit.
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();



        if (fixtureA != null && fixtureB != null)
        {
            BodyUserData bodyA = (BodyUserData) fixtureA.getBody().getUserData();
            BodyUserData bodyB = (BodyUserData) fixtureB.getBody().getUserData();

            // Comparisons are case-sensitive: "Item" and "GreenBox" are capitalized here, while
            // "train" and "line" are not.
            if(bodyA.type.equals("Item") && !bodyB.type.equals("GreenBox"))
            {
                // Breaks when the first normal impulse exceeds twice the body's mass. For example,
                // a mass of 3 breaks above 6.
                if(impulse.getNormalImpulses()[0] > fixtureA.getBody().getMass()*2)
                {
                    bodyA.broken = true;
                }
            }

            if(bodyB.type.equals("Item") && !bodyA.type.equals("GreenBox"))
            {
                // Uses the same first normal impulse as the bodyA check; only the mass compared
                // against differs.
                if(impulse.getNormalImpulses()[0] > fixtureB.getBody().getMass()*2)
                {
                    bodyB.broken = true;
                }
            }

        }
    }
}
