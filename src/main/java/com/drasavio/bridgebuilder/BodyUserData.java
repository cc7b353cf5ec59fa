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
    String label;
    String type;
    String color;
    String material;
    float width;
    float height;
    float angle;
    float x;
    float y;
    int level;
    int count;
    int order;
    int index;
    int rank;
    boolean selected;
    boolean broken;
    boolean dragging;

    public BodyUserData()
    {
        // These lists are created and dropped. bodies, distanceJoints and revoluteJoints were
        // already set by their field initializers, which run first.
        new Array<>();
        new Array<>();
        // weldJoints is the only list assigned in the constructor.
        weldJoints = new Array<WeldJoint>();
    }
}
