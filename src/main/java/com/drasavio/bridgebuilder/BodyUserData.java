/*
 * Plain per-body record that ContactHandler reads from a physics body's user data. It groups
 * bodies and joints with display, size, position, grid, score and state fields. ContactHandler
 * uses type and sets broken. weldJoints is created in the constructor and the other three Arrays
 * at declaration, so all four start empty.
 */
package com.drasavio.bridgebuilder;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;

public class BodyUserData
{
    Array<Body> bodies = new Array<Body>();
    Array<DistanceJoint> distanceJoints = new Array<DistanceJoint>();
    Array<RevoluteJoint> revoluteJoints = new Array<RevoluteJoint>();
    Array<WeldJoint> weldJoints;
    Image texture;
    String playerName;
    String type;
    String scoreText;
    String slot;
    float width;
    float height;
    float angle;
    float x;
    float y;
    int column;
    int score;
    int row;
    int index;
    int rank;
    boolean selected;
    boolean broken;
    boolean dragging;

    public BodyUserData()
    {
        weldJoints = new Array<WeldJoint>();
    }
}
