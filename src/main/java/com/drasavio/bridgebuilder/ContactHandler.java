package com.drasavio.bridgebuilder;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Sets broken on each body's BodyUserData; fixtureA and fixtureB keep only the most recent
 * contact.
 */
public class ContactHandler implements ContactListener
{
    Fixture fixtureA;
    Fixture fixtureB;

    @Override
    public void b(Contact contact)
    {
        fixtureA = contact.a();
        fixtureB = contact.b();
    }

    @Override
    public void d(Contact contact)
    {
        fixtureA = contact.a();
        fixtureB = contact.b();

        if (fixtureA != null && fixtureB != null)
        {
            BodyUserData dataA = new BodyUserData();
            BodyUserData dataB = new BodyUserData();

            // The objects created above are replaced here. Each body's user data must be a
            // BodyUserData with a non-null type, or this throws.
            dataA = (BodyUserData) fixtureA.a().l();
            dataB = ((BodyUserData) fixtureB.a().l());

            // Both orders are checked because the train can be either fixture of the pair.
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
        fixtureA = contact.a();
        fixtureB = contact.b();



        if (fixtureA != null && fixtureB != null)
        {
            BodyUserData bodyA = new BodyUserData();
            BodyUserData bodyB = new BodyUserData();
            bodyA = (BodyUserData) fixtureA.a().l();
            bodyB = (BodyUserData) fixtureB.a().l();

            // impulse.a() must hold at least two entries, or reading index 1 throws.
            float normalImpulse = impulse.a()[0];
            float tangentImpulse = impulse.a()[1];


            if(bodyA.type == "Item" && (bodyB.type != "GreenBox"))
            {
                // Breaks when the first normal impulse exceeds twice the body's h(). For example,
                // an h() of 3 breaks above 6.
                if(impulse.a()[0] > fixtureA.a().h()*2)
                {
                    bodyA.broken = true;
                }
            }

            if(bodyB.type == "Item" && (bodyA.type != "GreenBox"))
            {
                if(impulse.a()[0] > fixtureB.a().h()*2)
                {
                    bodyB.broken = true;
                }
            }

        }
    }
}
