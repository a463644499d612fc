/*
 * Full-screen canvas where the player edits starting cash, table type, the split setting and
 * currency. Edits change working fields, while the saved* copies hold the last persisted values,
 * used both to revert on cancel and to spot table changes that need confirmation before saving.
 * loadSettings and saveSettings store five ints in the "settings" record in one fixed order, and
 * saving hands control back to the game through its bind and returnToMenu calls.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SettingsScreen extends Canvas
{
	private String confirmMessage="Are you sure you want to change your settings?\n\n(Note. You will not be able to continue your current game)";
	/**
	 * Row labels in display and selectedRow order; rows 1–3 show the settingOptions entry indexed
	 * by the current value.
	 */
	private String[] settingNames={"Starting Cash","Table Type","Split 12s/Columns","Currency"};
	private	String[][] settingOptions={
			{"10000"}, // 0
			{"U.S.","European"}, // 1
			{"Yes","No"},  // 2
			{"Dollars $","Pounds \u00A3"}  // 3
	}; 

	public int startingCash=1000;
	private int currency=0;
	private int extraSetting=0;
	public int tableType=0;
	private int split12s=1;
	/**
	 * Must be recomputed each time currency changes, and each place here that changes currency
	 * does so.
	 */
	public String currencySymbol = (currency==0) ? "$":"\u00A3";

	/**
	 * Snapshot of the last loaded or saved values; cancelling copies them back.
	 */
	private int savedStartingCash=1000;
	private int savedCurrency=0;
	private int savedTableType=0;
	private int savedExtraSetting=0;
	private int savedSplit12s=1;

	private int menuTop=42;
	private int rowSpacing=3;

	private Roulette game=null;
	private MenuCanvas assets=null;
	private int selectedRow=0;
	private Image overlayImage=null;
	/**
	 * While true, paint shows only the confirmation panel, and the soft keys mean Yes and No.
	 */
	private boolean confirming=false;
	public	SettingsScreen(Roulette game,MenuCanvas assets)
	{
		this.setFullScreenMode(true);
		this.game=game;
		this.selectedRow=0;		
		this.assets=assets;
	}

	public final void loadOverlay()	{ overlayImage=UiResources.loadImage("/settings_overlay.png"); }

	public final void releaseOverlay() {	overlayImage=null;System.gc();}

	public final void paint(Graphics g)
	{
		g.drawImage(assets.background,0,0,Graphics.TOP|Graphics.LEFT);    
		g.drawImage(overlayImage,0,0,Graphics.TOP|Graphics.LEFT);    
		if (confirming)
		{
			int px=(this.getWidth()-assets.panel.getWidth())/2;
			int py=(this.getHeight()-assets.panel.getHeight())/2;

			g.drawImage(assets.panel,px,py,Graphics.TOP|Graphics.LEFT);    

			// The message is wrapped 20 pixels narrower than the panel, then the block of lines is
			// centred vertically and each line horizontally.
			String[] lines=UiResources.outlineFont.wrap(confirmMessage,assets.panel.getWidth()-20);

			int y=(this.getHeight()-lines.length*UiResources.outlineFont.lineHeight)/2;
			for (int i=0;i<lines.length;i++)
			{
				int x=(this.getWidth()-UiResources.outlineFont.stringWidth(lines[i]))/2;
				UiResources.outlineFont.drawString(g,lines[i],x,y);
				y+=UiResources.outlineFont.lineHeight;
			}

			UiResources.drawBottomLeft(g,"Yes",this);
			UiResources.drawBottomRight(g,"No",this);
			return;
		}

		int y=menuTop;
		for (int i=0;i<settingNames.length;i++)
		{
			String label=settingNames[i];
			if (i==0) label=label+": "+currencySymbol+Integer.toString(startingCash);
			else if (i==1) label=label+": "+settingOptions[i][tableType];
			else if (i==2) label=label+": "+settingOptions[i][split12s];
			else if (i==3) label=label+": "+settingOptions[i][currency];
			
			if (this.selectedRow==i)
			{
				// The selected row is drawn twice, one pixel apart diagonally, to set it off from
				// the gray rows.
				UiResources.bangaloreFont.drawString(g,label,(this.getWidth()-UiResources.bangaloreFont.stringWidth(label))/2+1,y+1);
				UiResources.bangaloreFont.drawString(g,label,(this.getWidth()-UiResources.bangaloreFont.stringWidth(label))/2,y);
			}
			else	UiResources.bangaloreGrayFont.drawString(g,label,(this.getWidth()-UiResources.bangaloreGrayFont.stringWidth(label))/2,y);
			y+=(UiResources.bangaloreFont.lineHeight+rowSpacing);
		}
		UiResources.drawBottomLeft(g,"Save Settings",this);
		UiResources.drawBottomRight(g,"Cancel",this);
	}

	public final void keyPressed(int key)
	{
		// Soft keys are checked before movement keys and each branch returns, so one key press
		// does one thing. A save that changes table type or the split setting first asks for
		// confirmation; other saves go straight through.
		if (UiResources.isLeftSoftKey(key))
		{
			if (confirming)
			{
				confirming=false;
				saveSettings();
				// A confirmed table change rebinds bet fields as well as spin fields; a save
				// without table changes rebinds only the spin fields.
				game.bindSpinFields();
				game.bindBetFields();
				game.returnToMenu(true);
			}
			else if (tableType!=savedTableType || split12s!=savedSplit12s)
				confirming=true;
			else
			{
				saveSettings();
				game.bindSpinFields();
				game.returnToMenu(true);
			}
			repaint();
			return;
		}

		if (UiResources.isRightSoftKey(key) || UiResources.isExtraKey(key))
		{
			if (confirming)
			{
				confirming=false;
				repaint();
			}
			else
			{
		 		// Cancel discards every edit by copying the saved snapshot back and recomputing
		 		// the symbol.
		 		currency=savedCurrency;
		 		startingCash=savedStartingCash;
		 		extraSetting=savedExtraSetting;
		 		tableType=savedTableType;
		 		split12s=savedSplit12s;
		 		currencySymbol = (currency==0) ? "$":"\u00A3";
				game.returnToMenu(true);
			}
			return;
		}
	
		int gameAction=this.getGameAction(key);
		if (gameAction==this.UP || key=='2')
		{
			selectedRow--;
			if (selectedRow==-1) selectedRow=settingNames.length-1;
			repaint();
			return;
		}
		if (gameAction==this.DOWN || key=='8')
		{
			selectedRow++;
			if (selectedRow==settingNames.length) selectedRow=0;
			repaint();
			return;
		}

		if (gameAction==this.LEFT || key=='4')
		{
			if (selectedRow==0)
			{
				// Steps are 1000 above 5000 and 100 at or below it; going below 100 wraps to
				// 100000. Example: 5000 goes to 4900, and 100 goes to 0 and wraps to 100000.
				if (startingCash>5000) startingCash-=1000; else startingCash-=100;
				if (startingCash<100) startingCash=100000;
			}
			else if (selectedRow==3)
			{
				currency--;
				if (currency<0) currency=settingOptions[3].length-1;
				currencySymbol = (currency==0) ? "$":"\u00A3";
			}
			else if (selectedRow==1)
				tableType=(tableType==0) ? 1 : 0;
			else if (selectedRow==2)
				split12s=(split12s==0) ? 1 : 0;
			repaint();
			return;
		}

		if (gameAction==this.RIGHT || key=='6')
		{
			if (selectedRow==0)
			{
				// Example: 5000 goes to 6000 while 4900 goes to 5000; passing 100000 wraps to 100.
				if (startingCash>=5000) startingCash+=1000; else startingCash+=100;
				if (startingCash>100000) startingCash=100;
			}
			else if (selectedRow==3)
			{
				currency++;
				if (currency>=settingOptions[3].length) currency=0;
				currencySymbol = (currency==0) ? "$":"\u00A3";
			}
			else if (selectedRow==1)
				tableType=(tableType==0) ? 1 : 0;
			else if (selectedRow==2)
				split12s=(split12s==0) ? 1 : 0;
			repaint();
			return;
		}
	}	

	public final void loadSettings()
	{
		try
		{
			if (RecordStoreHelper.hasRecordStore("settings")==true)
			{
				// Fields are read in the same order saveSettings writes them, and extraSetting is
				// then capped at 1. Any exception is swallowed, leaving the fields not yet read
				// unchanged.
				DataInputStream in=new DataInputStream(new ByteArrayInputStream(RecordStoreHelper.loadRecord("settings")));	
		 		currency=in.readInt();
		 		startingCash=in.readInt();
		 		extraSetting=in.readInt();
		 		tableType=in.readInt();
		 		split12s=in.readInt();
		 		if (extraSetting>1) extraSetting=1;
		 		savedCurrency=currency;
		 		savedStartingCash=startingCash;
		 		savedExtraSetting=extraSetting;
		 		savedTableType=tableType;
		 		savedSplit12s=split12s;
				currencySymbol = (currency==0) ? "$":"\u00A3";
			}
 		}
		catch(Exception ex) { }
	}

	private void saveSettings()
	{
		try
		{
			ByteArrayOutputStream buffer =new ByteArrayOutputStream();
			DataOutputStream out =new DataOutputStream(buffer); 
			out.writeInt(currency);
			out.writeInt(startingCash);
			out.writeInt(extraSetting);
			out.writeInt(tableType);
			out.writeInt(split12s);
			// The saved snapshot is updated only if the record write returns without throwing.
			RecordStoreHelper.saveRecord(buffer.toByteArray(),"settings");
			savedCurrency=currency;
	 		savedStartingCash=startingCash;
			savedExtraSetting=extraSetting;
			savedTableType=tableType;
			savedSplit12s=split12s;
 		}		
		catch(Exception ex) { }
	}

	/**
	 * split12s 1 is the "No" option, which is also the default.
	 */
	public final boolean isNoSplit()
	{
		if (split12s==1) return true; 
		return false;
	}
}
