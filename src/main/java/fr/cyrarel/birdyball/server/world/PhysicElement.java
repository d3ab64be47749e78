/*
 * Wraps one Box2D body. asCircle or asPoly picks a shape and fills a BodyDef, then add creates the
 * body and its fixtures in World.box2dWorld. After that, update copies position, angle and
 * velocity back each tick, and destroy removes the body. The BodyDef, FixtureDef and shapes are
 * static instances shared by every element, so each is reset before use and holds one element's
 * settings only until the next element configures it. beginContact and endContact are empty hooks
 * here.
 */
package fr.cyrarel.birdyball.server.world;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import fr.cyrarel.network.tools.Logger;

public class PhysicElement 
{
	
	private static final String TAG = PhysicElement.class.getSimpleName();
	
	private final static BodyDef BODY_DEF = new BodyDef();
	private final static FixtureDef FIXTURE_DEF = new FixtureDef();
	private static final CircleShape CIRCLE_SHAPE = new CircleShape();
	private static final PolygonShape POLYGON_SHAPE = new PolygonShape();
	
	//element's types
	protected static int CONFINED_TYPE = 1;
	protected static int BALL_TYPE = 2;
	protected static int PLAYER_TYPE = 3;
	protected static int BULLET_TYPE = 4;
	
	public static CircleShape getCircleShape()
	{
		// Clears any offset a previous caller set, so the shared circle sits on the body origin.
		CIRCLE_SHAPE.setPosition(Vector2.Zero);
		return CIRCLE_SHAPE;
	}
	
	public static PolygonShape getPolygonShape()
	{
		return POLYGON_SHAPE;
	}
	
	/**
	 * 
	 * @return the cached BodyDef, reset to its default values
	 */
	public static BodyDef getBodyDef()
	{
		// Every field goes back to its default, including velocity and damping, because
		// createBodyDef only overwrites type, position and bullet.
		BODY_DEF.type = BodyDef.BodyType.StaticBody;
		BODY_DEF.position.set(0, 0);
		BODY_DEF.angle = 0;
		BODY_DEF.linearVelocity.set(0,0);
		BODY_DEF.angularVelocity = 0;
		BODY_DEF.linearDamping = 0;
		BODY_DEF.angularDamping = 0;
		BODY_DEF.allowSleep = true;
		BODY_DEF.awake = true;
		BODY_DEF.fixedRotation = false;
		BODY_DEF.bullet = false;
		BODY_DEF.active = true;
		BODY_DEF.gravityScale = 1;
		return BODY_DEF;
	}
	
	public static FixtureDef getFixtureDef()
	{
		FIXTURE_DEF.shape = null;
		FIXTURE_DEF.friction = 0.2f;
		FIXTURE_DEF.restitution = 0;
		FIXTURE_DEF.density = 0;
		FIXTURE_DEF.isSensor = false;
		// Category 1 with mask -1 (all bits set) is the neutral filter: the fixture sits in the
		// first category and accepts every category.
		FIXTURE_DEF.filter.categoryBits = 0x0001;
		FIXTURE_DEF.filter.maskBits = -1;
		FIXTURE_DEF.filter.groupIndex = 0;	
		return FIXTURE_DEF;
	}
	
	public  Shape shape = null;
	public  Fixture primaryFixture = null;
	public  Body body =null;
	public  BodyDef bodyDef = null;
	public  int type;
	
	public float bodyAngleInDegrees;
	public float bodyAngleInRadians;
	public  boolean isBullet;
	protected float mass = 1f;
	public boolean isSensor;
	public Vector2 speed = new Vector2();
	public Vector2 position = new Vector2();
	
	//POLYGON
	public boolean isPolygon;
	/**
	 * Each row is one polygon as flat x, y pairs, passed whole to PolygonShape.set and turned into
	 * its own fixture; polygonIndex, when set, supplies the user data for the fixture of the same
	 * row.
	 */
	public float[][] polygons;
	public Integer[] polygonIndex;
	public boolean isStatic;
	
	/**
	 * The body origin comes from the current position field, and createBodyDef copies isBullet, so
	 * both must be set before this call; polygons only need to be set before add.
	 */
	public void asPoly(boolean isStatic)
	{
		this.isStatic = isStatic;
		shape = PhysicElement.getPolygonShape();
		isPolygon = true;
		createBodyDef(position.x, position.y);
	}
	
	public void asCircle(final float radius, final float x, final float y, final boolean isStatic)
	{
		this.isStatic = isStatic;
		shape = PhysicElement.getCircleShape();
		((CircleShape)shape).setRadius(radius);
		createBodyDef(x, y);
	}
	
	protected void createBodyDef(final float x, final float y)
	{
		bodyDef = PhysicElement.getBodyDef();
		bodyDef.type = (isStatic) ? BodyDef.BodyType.StaticBody : BodyDef.BodyType.DynamicBody;
		bodyDef.position.x =  x;
		bodyDef.position.y =  y;
		bodyDef.bullet = isBullet;
	}
	
	public void add(Filter f, final float density, final float restitution, final float friction)
	{
		add(f.groupIndex, f.categoryBits, f.maskBits, density, restitution, friction);
	}
	
	/**
	 * asCircle or asPoly must run first to supply bodyDef and shape. The shape is cleared at the
	 * end, so a second add without a new asCircle or asPoly finds no shape and logs the error.
	 */
	public void add(final short groupIndex, final short groupCategory, final short maskCategory, final float density, final float restitution, final float friction)
	{
		if(shape == null)
			Logger.error(TAG, "PhysicElement SHAPE == NULL @ PhysicElement.add() #" + this);
		
		body = World.box2dWorld.createBody(bodyDef);
		if(isPolygon && polygons != null)
		{
			for(int i = 0 ; i< polygons.length ; i++) 
			{
				((PolygonShape)shape).set(polygons[i], 0, polygons[i].length);
				Fixture fixture = body.createFixture(getFixtureDef(shape, groupIndex, groupCategory, maskCategory, density, restitution, friction));
				if(polygonIndex != null)
					fixture.setUserData(polygonIndex[i]);
			}
		}
		else
		{
			primaryFixture = body.createFixture(getFixtureDef(shape, groupIndex, groupCategory, maskCategory, density, restitution, friction));
		}
		
		// The initial velocity comes from the speed field, and the element is stored as body user
		// data so code holding the body can get the element back.
		body.setLinearVelocity(speed);
		body.setUserData(this);
		shape = null;
		// Read after all fixtures exist, since Box2D derives body mass from fixture densities and
		// shapes.
		mass = body.getMass();
	}
	
	protected FixtureDef getFixtureDef(Shape shape, Filter filter, final float density, final float restitution, final float friction) 
	{
		return getFixtureDef(shape, filter.groupIndex, filter.categoryBits, filter.maskBits, density, restitution, friction);
	}
	
	protected FixtureDef getFixtureDef(Shape shape, final short groupIndex, final short groupCategory, final short maskCategory, final float density, final float restitution, final float friction) 
	{
		FixtureDef fixtureDef = getFixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = density;
		fixtureDef.restitution = restitution;
		fixtureDef.friction = friction;
		fixtureDef.filter.groupIndex = groupIndex;
		fixtureDef.filter.categoryBits = groupCategory;
		fixtureDef.filter.maskBits = maskCategory;	
		// The sensor flag comes from the element rather than a parameter, so isSensor must be set
		// before add.
		fixtureDef.isSensor = isSensor;
		return fixtureDef;
	}
	
	public void beginContact(PhysicElement elementB, Fixture fixtureB, Fixture fixtureA, Contact contact, int impulseMagnitude)
	{
	}
	
	public void endContact(PhysicElement elementB, Fixture fixtureB, Fixture fixtureA, Contact contact)
	{
	}
	
	public void destroy()
	{
		// destruction
		if (body != null) {
			// body is cleared only after destroyBody returns; if it throws, the error is logged
			// and body keeps its value, so update still reports the element as live.
			try {
				World.box2dWorld.destroyBody(body);
				body = null;
			} catch (Exception e) {
				Logger.error(TAG, "PhysicElement : " + this);
				e.printStackTrace();
			}
		}
	}
	
	public boolean update() 
	{
		// false means no body exists, either before add or after destroy.
		if (body == null)
			return false;
		position.set(body.getPosition());
		bodyAngleInRadians = body.getAngle();
		// radians -> degres
		bodyAngleInDegrees = MathUtils.radiansToDegrees * bodyAngleInRadians;
		speed.set(body.getLinearVelocity());
		return true;
	}
}
