/*
 * Runs the sea-voyage screen: a scrolling tile map, the player's fleet, ten wandering ships, and a
 * calendar that starts on 2004-01-01 and gains one day every 42 steps. isActive is the per-step
 * driver. At most one of the stats screen, port scene, fight and port popup handles a step, in
 * that priority, and finished ones are closed with setActive(true) and dropped. Entering a new
 * port area opens a popup that can start a port scene, and touching a ship starts a fight. The
 * save method and the loading constructor must read and write fields in exactly the same order.
 */
import java.io.DataInput;
import java.io.DataOutput;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class VoyageScreen implements GameData, Drawable2
{

	public VoyageScreen( Main canvas )
	throws Exception
	{
		this.canvas = canvas;
		// Sets all 26 upgrade levels, indexes 25 down to 0, for a new game.
		for ( int i = 25; i >= 0; --i )
			UpgradeMenu.upgradeLevels[ i ] = 300000;

		map = new TileMap( "/m", "/o" );
		// The two computed arguments are the screen size minus the map's pixel size.
		map.setSlide( 44, 52, 132, 156,
					  44, 52, 88, 104,
					  176 - map.pixelW,
					  208 - map.pixelH,
					  0, 0 );

		System.gc();
		calendar = Calendar.getInstance();
		calendar.set( Calendar.YEAR, 2004 );
		calendar.set( Calendar.MONTH, 0 );
		calendar.set( Calendar.DAY_OF_MONTH, 1 );
		daysLeft = 42;

		fleet = new Warehouse( canvas, this, map.originX, map.originY );
		// Scrolls the map to the fleet's starting tile before the ships are created.
		map.applySlide( fleet.tileX(), fleet.tileY() );
		ships = new Wanderer[ 10 ];
		for ( int i = ships.length - 1; i >= 0; --i )
			ships[ i ] = new Wanderer( canvas, this );

		currentPort = -1;
		castleWealth = -1;
		// Sets currentPort from -1, so the start tile counts as entering a port.
		findPort( fleet.tileX(), fleet.tileY() );

		// The start tile must lie in the ocean outline and resolve to port 0, so a new game can
		// open that port at once.
		if ( !isInOcean( map.originX, map.originY ) || nearestPort != 0 )
			throw new RuntimeException( "origin out of ocean area or first port" );

		// A new game begins inside the starting port's scene.
		portScene = new PortScene( canvas, fleet, stats, currentPort, calendar.getTime().getTime() );
		portScene.update();
	}

	public VoyageScreen( DataInput in, Main canvas )
	throws Exception
	{
		this.canvas = canvas;
		map = new TileMap( "/m", "/o" );
		// Checks the map before any stream data is read, so a bad map fails without consuming the
		// save.
		if ( !isInOcean( map.originX, map.originY ) )
			throw new RuntimeException( "origin out of ocean area" );
		map.setSlide( 44, 52, 132, 156,
					  44, 52, 88, 104,
					  176 - map.pixelW,
					  208 - map.pixelH,
					  0, 0 );

		System.gc();
		// Reads fields in the same order that save writes them, including ships from the last
		// index down and upgrade levels from 25 down.
		map.slideX = in.readInt();
		map.slideY = in.readInt();
		castleWealth = in.readInt();
		long time = in.readLong();
		daysLeft = in.readInt();

		calendar = Calendar.getInstance();
		calendar.setTime( new Date( time ) );

		fleet = new Warehouse( in, canvas, this );
		ships = new Wanderer[ 10 ];
		for ( int i = ships.length - 1; i >= 0; --i )
			ships[ i ] = new Wanderer( in, canvas, this );

		shipIndex = in.readInt();
		// A negative index means no fight was saved, so no ThiefEvent state follows in the stream.
		if ( shipIndex >= 0 )
			fight = new ThiefEvent( in, canvas, fleet, ships[ shipIndex ], map.slideX, map.slideY );

		currentPort = in.readInt();
		nearestPort = in.readInt();

		// A boolean flag marks whether port scene state follows.
		if ( in.readBoolean() )
		{
			portScene = new PortScene( in, canvas, fleet, stats, currentPort,
								   calendar.getTime().getTime() );
			portScene.finished = in.readBoolean();
		}

		for ( int i = 25; i >= 0; --i )
			UpgradeMenu.upgradeLevels[ i ] = in.readInt();
	}

	public final void save( DataOutput out )
	throws Exception
	{
		out.writeInt( map.slideX );
		out.writeInt( map.slideY );
		out.writeInt( castleWealth );
		out.writeLong( calendar.getTime().getTime() );
		out.writeInt( daysLeft );

		fleet.save( out );
		for ( int i = ships.length - 1; i >= 0; --i )
			ships[ i ].save( out );

		// Writes -1 without a fight so the loader skips reading ThiefEvent state.
		out.writeInt( fight != null ? shipIndex : -1 );
		if ( fight != null )
			fight.writeState( out );

		out.writeInt( currentPort );
		out.writeInt( nearestPort );

		if ( portScene != null )
		{
			out.writeBoolean( true );
			portScene.writeState( out );
			out.writeBoolean( portScene.finished );
		}
		else
			out.writeBoolean( false );

		for ( int i = 25; i >= 0; --i )
			out.writeInt( UpgradeMenu.upgradeLevels[ i ] );
	}

	public final boolean isInOcean( int x, int y )
	{
		// maps with fewer than ten areas have no ocean outline
		if ( map.areaCount < 2 * 5 )
			return true;

		// a point is inside when it lies in an odd number of the first ten areas
		boolean should = false;
		// XOR over the areas gives parity: a point inside areas 2 and 5 only gives false, and
		// inside area 2 only gives true.
		for ( int i = 9; i >= 0; --i )
			should ^= map.containsPoint( x, y, i );
		return should;
	}

	public final void findPort( int x, int y )
	{
		// Port areas are map areas 10 to 35, tested from port 25 down, and the first hit wins.
		nearestPort = -1;
		int i = 25;
		while ( i >= 0 && !map.containsPoint( x, y, i + 2 * 5 ) )
		{
			// Leaving the port the fleet was in clears currentPort, so re-entering it later counts
			// as a new arrival.
			if ( i == currentPort )
				currentPort = -1;
			--i;
		}
		// nearestPort is set only on arrival. Staying in port 3 for several steps stops the loop
		// at 3, which equals currentPort, so nearestPort stays -1 and no new popup opens.
		if ( i >= 0 && i != currentPort )
			currentPort = nearestPort = i;
	}

	public final void update()
	throws Exception
	{
		map.loadImage();
		fleet.update();
		for ( int i = ships.length - 1; i >= 0; --i )
			ships[ i ].update();

		if ( stats != null )
			stats.update();
		if ( fight != null )
			fight.update();
		if ( portScene != null )
			portScene.update();
	}

	public final void setActive( boolean value )
	{
		// The map image is released on every call, whether or not value is true.
		map.releaseImage();

		fleet.setActive( value );
		for ( int i = ships.length - 1; i >= 0; --i )
		{
			ships[ i ].setActive( value );

			// With value true, the screen is being torn down, so each ship is released and then
			// its slot is cleared.
			if ( value )
				ships[ i ] = null;
		}

		if ( stats != null )
			stats.setActive( value );
		if ( fight != null )
			fight.setActive( value );
		if ( portScene != null )
			portScene.setActive( value );

		// drop all references
		if ( value )
		{
			canvas = null;
			map.dispose(); map = null;
			calendar = null;
			fleet = null;
			ships = null;

			stats = null;
			fight = null;
			portScene = null;

			if ( popup != null )
				popup.reset();
			popup = null;
		}
	}

	/**
	 * Returns false to leave this screen. Open sub-screens take priority in the order stats,
	 * portScene, fight, then the popup.
	 */
	public final boolean isActive()
	throws Exception
	{
		// an open sub-screen runs until it finishes
		if ( stats != null )
		{
			if ( !stats.isActive() )
			{
				stats.setActive( true );
				stats = null;

				System.gc();
				canvas.invalidateAll();
			}

			return true;
		}

		if ( portScene != null )
		{
			if ( !portScene.isActive() )
			{
				portScene.setActive( true );
				portScene = null;

				System.gc();
				canvas.invalidateAll();
			}
			else if ( portScene.finished )
			{
				// Runs once per castle visit because the flag is cleared next.
				castleWealth = fleet.gold + fleet.deposit;
				portScene.finished = false;
			}

			return true;
		}

		if ( fight != null )
		{
			if ( !fight.isActive() )
			{
				fight.setActive( true );
				fight = null;

				System.gc();
				canvas.invalidateAll();
				// A fight that ends with negative gold ends the screen.
				if ( fleet.gold >= 0 )
					return true;

				return false;
			}

			return true;
		}

		// first of all, handle the current popup
		if ( popup != null )
		{
			// Select with the first option (index 0) of the options list, the menu's second child,
			// enters the port. Undo or any other option only closes the popup.
			popup.handleKey( canvas );
			if ( canvas.keySelect || canvas.keyUndo )
			{
				if ( canvas.keySelect && ( ( OptionList ) (
						( ListContainer ) popup.child ).children[ 1 ] ).selectedIndex == 0 )
				{
					portScene = new PortScene( canvas, fleet, stats, currentPort, calendar.getTime().getTime() );
					portScene.update();
				}

				popup.reset();
				popup = null;

				canvas.invalidateAll();
			}
			return true;
		}

		// game over: no ships left or two years passed
		if ( fleet.speed <= 0 || calendar.get( Calendar.YEAR ) - 2004 >= 2 )
		{
			// After game over, the screen stays until Select or Undo is pressed.
			if ( canvas.keySelect
					|| canvas.keyUndo )
				return false;
			return true;
		}

		// The pound and star keys open the stats screen instead of advancing the voyage.
		if ( canvas.lastKey != Canvas.KEY_POUND
				&& canvas.lastKey != Canvas.KEY_STAR )
		{
			// While the fleet reports inactive, the step only repaints, so no events, days or port
			// checks happen.
			if ( !fleet.isActive() )
			{
				canvas.invalidateAll();
				return true;
			}

			// Starts at most one event per step. The wandering flag keeps a ship from triggering
			// again until collidesWith fails for it.
			for ( int i = ships.length - 1; i >= 0; --i )
			{
				// Each ship's step runs before the collision test, and its return value is not
				// used.
				ships[ i ].isActive();

				// Once the fleet and ship separate, the ship can trigger a fight again.
				if ( !fleet.collidesWith( ships[ i ] ) )
					ships[ i ].wandering = false;
				else if ( !ships[ i ].wandering )
				{

					ships[ i ].wandering = true;
					shipIndex = i;
					fight = new ThiefEvent( canvas, fleet, ships[ i ], map.slideX, map.slideY );
					fight.update();
					canvas.invalidateAll();
					return true;
				}
			}

			// advance the calendar by one day every 42 steps
			if ( --daysLeft <= 0 )
			{
				daysLeft = 42;
				Date date;
				( date = calendar.getTime() ).setTime( date.getTime() + 86400000L );
				calendar.setTime( date );
				// Repaints only the top strip, which includes the date drawn at the top right.
				canvas.invalidate( 0, 0, 176, 104 );
			}

			findPort( fleet.tileX(), fleet.tileY() );
			if ( nearestPort >= 0 )
			{
				// The entered port's name fills the second label line of the popup.
				portLabels[ 1 ] = placeNames[ nearestPort ];
				popup = UiUtils.createPanel(
						UiUtils.createMenu( 16,
											new Drawable[]
											{ UiUtils.createList( false, portLabels ),
											  UiUtils.createListOptions( 1, false, true, 0, landLabels ) }
										  ) );
				canvas.invalidateAll();
			}
		}
		else
		{
			// Tells the stats screen whether pound, rather than star, opened it.
			stats = new StatsScreen( canvas, fleet, canvas.lastKey == Canvas.KEY_POUND );
			stats.update();
			
			canvas.invalidateAll();
		}

		return true;
	}

	public final void paint( Graphics g )
	throws Exception
	{
		if ( portScene == null )
		{
			// The map, ships and fleet are hidden while a port scene covers the screen. The ships
			// and fleet are drawn in map coordinates shifted by the slide offset, and the shift is
			// then undone.
			map.paint( g );
			g.translate( map.slideX, map.slideY );
			for ( int i = ships.length - 1; i >= 0; --i )
				ships[ i ].paint( g );
			fleet.paint( g );
			g.translate( -map.slideX, -map.slideY );
		}

		g.setFont( UiUtils.fontSmall );
		// Calendar.MONTH is zero-based, hence the +1. January 1 2004 prints as 2004-1-1.
		String date = "" +
					  calendar.get( Calendar.YEAR ) + '-' +
					  ( calendar.get( Calendar.MONTH ) + 1 ) + '-' +
					  calendar.get( Calendar.DAY_OF_MONTH );
		// Draws a black copy one pixel right and up as a shadow behind the white text.
		g.setColor( 0 );
		g.drawString( date, 176, 0, Graphics.TOP | Graphics.RIGHT );
		g.setColor( 0xffffff );
		g.drawString( date, 175, 1, Graphics.TOP | Graphics.RIGHT );

		// Game-over panels show only while gold is non-negative; a fight that leaves gold negative
		// ends the screen instead.
		if ( fleet.gold >= 0 )
		{
			if ( fleet.speed <= 0 )
				UiUtils.paintComponentDefault(
					UiUtils.createPanel(
						UiUtils.createList( true, powerOutMessages ) ), g ).reset();
			else if ( calendar.get( Calendar.YEAR ) - 2004 >= 2 )
				UiUtils.paintComponentDefault(
					UiUtils.createPanel(
						UiUtils.createList( true, yearsPassedMessages ) ), g ).reset();
		}

		if ( popup != null )
			UiUtils.paintComponentDefault( popup, g );

		if ( fight != null )
			fight.paint( g );
		if ( stats != null )
			stats.paint( g );
		if ( portScene != null )
			portScene.paint( g );
	}
	private Main canvas;
	public TileMap map;
	/**
	 * Fleet gold plus deposit, recorded when a port scene finishes; -1 until the first record.
	 */
	public int castleWealth;
	private Calendar calendar;
	/**
	 * Steps left until the calendar advances a day, reset to 42.
	 */
	private int daysLeft;
	public Warehouse fleet;
	private Wanderer[] ships;
	/**
	 * Index of the ship in the current fight, saved so the fight can be rebuilt against the same
	 * ship.
	 */
	private int shipIndex;
	private StatsScreen stats;
	private ThiefEvent fight;
	private PortScene portScene;
	/**
	 * currentPort is the port area the fleet is in, or -1. nearestPort is a port just entered on
	 * this step, or -1.
	 */
	private int currentPort, nearestPort;
	private Panel popup; // current menu/popup
}
