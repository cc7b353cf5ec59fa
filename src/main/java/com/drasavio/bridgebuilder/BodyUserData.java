package com.drasavio.bridgebuilder;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;

public class BodyUserData
{
    h1.a_2<Body> bodies = new h1.a_2<Body>();
    h1.a_2<DistanceJoint> distanceJoints = new h1.a_2<DistanceJoint>();
    h1.a_2<RevoluteJoint> revoluteJoints = new h1.a_2<RevoluteJoint>();
    h1.a_2<WeldJoint> weldJoints;
    f1.b_2 texture;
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
        new h1.a_2<>();
        new h1.a_2<>();
        // weldJoints is the only list assigned in the constructor.
        weldJoints = new h1.a_2<WeldJoint>();
    }
}
