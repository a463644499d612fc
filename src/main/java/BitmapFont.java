/*
 * Draws numeric text (the digits 0–9 and the symbols : . , - +) from a horizontal PNG strip of
 * glyphs whose widths come from a companion .dat text resource. The constructor builds both
 * resource paths and calls loadFont, which applies "$" settings, reads the comma-separated width
 * list and turns it into each glyph's x offset in the strip. Drawing then either uses per-glyph
 * images cut at load time (advanced processing) or clips the whole strip to one glyph cell at a
 * time. measureChars, wrapText and hyphenateWord share the same width table, so they agree with
 * drawText on where each glyph lands.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont
{
	/**
	 * When true, loadFont cuts every glyph into its own Image in glyphImages and drops fontSheet;
	 * when false, the sheet is kept and drawText clips it per glyph.
	 */
	private boolean advancedProcessing=false;
	private Image[] glyphImages;
	private Image fontSheet;
	private int lineHeight;
	/**
	 * Indexed by glyph slot: digits 0–9 at their own value, then ':' at 10, '.' at 11, ',' at 12,
	 * '-' at 13 and '+' at 14, the order drawText and the measuring methods use.
	 */
	private int[] charWidths;
	/**
	 * Left x of each glyph in the strip: the running sum of earlier widths plus pngSpacing per
	 * glyph.
	 */
	private int[] charOffsets;
	/**
	 * Spaces advance the pen by this alone; fontSpacing is not added after a space.
	 */
	private int spaceWidth=4;
	/**
	 * Gap added after every glyph when advancing the pen and when measuring; set by the
	 * $font_spacing setting.
	 */
	private int fontSpacing=1;
	/**
	 * Gap between glyphs inside the PNG strip, set by $png_character_spacing; it only affects
	 * charOffsets.
	 */
	private int pngSpacing=1;
	/**
	 * clipTop, clipRight and clipExtent bound where drawText actually draws; glyphs outside still
	 * advance the pen, so later glyphs keep their positions.
	 */
	private int clipTop=0;
	private int clipRight=1000;
	private int clipExtent=1000;
	private boolean debugLog=false;
	
	public BitmapFont(String fontName,boolean advancedProcessing)
	{
		String fontImagePath=fontName+".png";
		// The leading "/" makes the name resolve from the resource root rather than relative to
		// this class's package, for both Image.createImage and getResourceAsStream.
		if (fontImagePath.startsWith("/")==false) fontImagePath="/"+fontImagePath;
		String fontDataPath=fontName+".dat";
        if (fontDataPath.startsWith("/")==false) fontDataPath="/"+fontDataPath;
        
        this.advancedProcessing=advancedProcessing;
        
        if (debugLog==true)
        {
        	if (this.advancedProcessing==true) System.out.println("Using Advanced Image Processing"); 
        	else System.out.println("Using standard image processing"); 
        }

        loadFont(fontImagePath,fontDataPath);
	}

	private void loadFont(String fontImagePath,String fontDataPath)
	{
		if (debugLog==true) System.out.println("Loading font "+fontImagePath+" ..."); 
		try
		{
			// If the image cannot be created the method returns early, leaving charWidths null and
			// nothing else loaded.
			fontSheet=Image.createImage(fontImagePath);
		}
		catch (Exception ex) { System.out.println("Unable to load font resource: "+fontImagePath); return; }
		
		// Each glyph is the full strip height, so one text line is exactly as tall as the PNG.
		lineHeight=fontSheet.getHeight();			
			
		Vector fontData=splitString("\n",readResourceText(fontDataPath));
		int i=0;
		// Blank lines, "#" comment lines and "$" setting lines are skipped in order, so every
		// setting must come before the width line; the first line that is none of these is read as
		// the width list.
		while ((((String)fontData.elementAt(i)).length()==0) || ((String)fontData.elementAt(i)).startsWith("#") || ((String)fontData.elementAt(i)).startsWith("$"))
		{
			if (((String)fontData.elementAt(i)).startsWith("$")) parseSetting((String)fontData.elementAt(i));
			i++;
		}
		
		Vector charWidthData=splitString(",",(String)fontData.elementAt(i));
		
		// Fifteen slots, one per supported glyph, in the slot order described on charWidths.
		charWidths=new int[15]; // 0123456789 +-.,:
		charOffsets=new int[15]; // 0123456789 +-.,:
		
		Enumeration charWidthEnum=charWidthData.elements();
		int j=0;
		int k=0;
		while (charWidthEnum.hasMoreElements()==true)
		{
			if (j<charWidths.length)
			{
				charWidths[j]=Integer.parseInt(((String)charWidthEnum.nextElement()).trim());
				charOffsets[j]=k;
				// Example: widths 5 and 3 with pngSpacing 1 give offsets 0 and 6, and a third
				// glyph starts at 10.
				k+=charWidths[j]+pngSpacing;
				j++;
			}
			else
			{
				if (debugLog==true) System.out.println("Warning: Too many character widths defined for number characters");
				break;
			}
		}
		
		// Slots with no width keep Java's default of 0 for both width and offset.
		if (j<charWidths.length)
		{
			if (debugLog==true) System.out.println("Warning: Missing "+(charWidths.length-j)+" character definitions for number characters");
		}
		
		if (this.advancedProcessing==true) 
		{
			this.glyphImages=new Image[15]; // 0123456789 +-.,:			
			for (int c=0;c<charWidths.length;c++)
			{	
				if (debugLog==true) System.out.println("Extracting "+c+" "+charOffsets[c]+",0 ("+charWidths[c]+"x"+this.lineHeight+")"); 
				this.glyphImages[c]=Image.createImage(this.fontSheet,charOffsets[c],0,charWidths[c],this.lineHeight,Sprite.TRANS_NONE);
			}
			// From here on only glyphImages is used for drawing, so the sheet reference is
			// dropped.
			this.fontSheet=null;
		}
	}
	
	private void parseSetting(String expression) 
	{
		String key=null;
		String value=null;
		if (debugLog==true) System.out.println("Parsing setting "+expression );
		// Expected form is "$key=value"; the split is at the first "=", and key and value are
		// trimmed and lower-cased.
		if (expression.startsWith("$")==false) return;
		expression=expression.substring(1);
		int i=expression.indexOf("=");
		if (i>=0)
		{
			key=expression.substring(0,i).toLowerCase().trim();
			value=expression.substring(i+1).toLowerCase().trim();
			// baseline and colour values are parsed only to check they are integers; nothing is
			// stored. Unrecognised keys fall through and are ignored without a warning.
			if (key.equals("baseline")==true)
			{
				try
				{
					Integer.parseInt(value);
					return; // not used...
				}
				catch(NumberFormatException ex)
				{
					System.out.println("Warning: Illegal integer setting value $"+expression);
					return;
				}
			}
			else if (key.equals("colour")==true)
			{
				try
				{
					Integer.parseInt(value);
					return;  // not used...
				}
				catch(NumberFormatException ex)
				{
					System.out.println("Warning: Illegal integer setting value $"+expression);
					return;
				}
			}
			else if (key.equals("png_character_spacing")==true)
			{
				try
				{
					pngSpacing=Integer.parseInt(value);
					return;
				}
				catch(NumberFormatException ex)
				{
					System.out.println("Warning: Illegal integer setting value $"+expression);
					return;
				}
			}
			else if (key.equals("font_spacing")==true)
			{
				try
				{
					fontSpacing=Integer.parseInt(value);
					return;
				}
				catch(NumberFormatException ex)
				{
					System.out.println("Warning: Illegal integer setting value $"+expression);
					return;
				}
			}
		}
		else System.out.println("Warning: Invalid setting $"+expression);
	}

	/**
	 * Passes highlightColour -1 (no background fill) and maxWidth 0 (no wrapping).
	 */
	public final int drawString(Graphics g,String text,int x,int y) { return drawText(g, text, x, y, -1, 0); }
	
	/**
	 * Returns the number of lines drawn: one plus one for each newline in the text after any
	 * wrapping.
	 */
	private int drawText(Graphics g,String text,int x,int y,int highlightColour,int maxWidth)
	{
		int px=0;
		int lines=1;

		if (maxWidth>0) text=wrapText(text,maxWidth);
		
		char[] c=text.toCharArray();

		// The fill is one line tall and as wide as the whole text measured by measureChars, where
		// newlines add no width.
		if (highlightColour>=0)
		{
			int w=measureChars(c);
			g.setColor(highlightColour);
			g.fillRect(x,y,w,lineHeight);
		}
			
		if (this.advancedProcessing==true)
		{
			boolean drawChar=true;
			for (int i=0;i<c.length;i++)
			{
				int ascii=c[i];
				drawChar=true;
				// A glyph is skipped if its left edge is past clipRight or more than 15 pixels
				// left of x=0, or if its line lies above clipTop-lineHeight or below
				// clipTop+clipExtent.
				if (x+px>clipRight || x+px<-15) drawChar=false;
				if (y<clipTop-lineHeight || y>(clipTop+clipExtent)) drawChar=false;
				
				
				if (c[i]=='\n')
				{
					y+=lineHeight;
					px=0;
					lines++;
				}
				else if (ascii==32)
				{
					px+=spaceWidth;
				}
				else if (c[i]==':') 
				{
					if (drawChar==true) g.drawImage(this.glyphImages[10],x+px,y,Graphics.TOP|Graphics.LEFT);
					px+=charWidths[10]+fontSpacing;
				}
				else if (c[i]=='+') 
				{
					if (drawChar==true) g.drawImage(this.glyphImages[14],x+px,y,Graphics.TOP|Graphics.LEFT);
					px+=charWidths[14]+fontSpacing;
				}
				else if (c[i]==',') 
				{
					if (drawChar==true) g.drawImage(this.glyphImages[12],x+px,y,Graphics.TOP|Graphics.LEFT);
					px+=charWidths[12]+fontSpacing;
				}
				else if (c[i]=='-') 
				{
					if (drawChar==true) g.drawImage(this.glyphImages[13],x+px,y,Graphics.TOP|Graphics.LEFT);
					px+=charWidths[13]+fontSpacing;
				}
				else if (c[i]=='.') 
				{
					if (drawChar==true) g.drawImage(this.glyphImages[11],x+px,y,Graphics.TOP|Graphics.LEFT);
					px+=charWidths[11]+fontSpacing;
				}
				else if (ascii>=48 && ascii<=57)
				{
					int characterOffset=ascii-48;
					if (drawChar==true) g.drawImage(this.glyphImages[characterOffset],x+px,y,Graphics.TOP|Graphics.LEFT);
					px+=charWidths[characterOffset]+fontSpacing;
				}
				else System.out.println("Warning: No symbol for "+c[i]+" ("+ascii+")");
			}
		}
		else
		{
			// The caller's clip is saved here and restored after the loop, because each glyph
			// narrows the clip to its own cell.
			int cx,cy,cw,ch;
			cx=g.getClipX();
			cy=g.getClipY();
			cw=g.getClipWidth();
			ch=g.getClipHeight();
			
			boolean doDraw=true;
			for (int i=0;i<c.length;i++)
			{
				int ascii=c[i];
				doDraw=true;
				if (x+px>clipRight || x+px<-15) doDraw=false;
				if (y<clipTop-lineHeight || y>(clipTop+clipExtent)) doDraw=false;
				if (c[i]=='\n')
				{
					y+=lineHeight;
					px=0;
					lines++;
				}
				else if (ascii==32)
				{
					px+=spaceWidth;
				}
				else if (c[i]==':') 
				{
					if (doDraw==true)
					{
						g.setClip(x+px,y,charWidths[10],lineHeight);
						// Shifting the whole sheet left by the glyph's offset lines that glyph up
						// with the clip. Example: offset 18, width 5, pen at 10: the clip covers x
						// 10–14 and the sheet is drawn at -8, so sheet columns 18–22 show.
						g.drawImage(fontSheet,x-charOffsets[10]+px,y,Graphics.TOP|Graphics.LEFT);
					}
					px+=charWidths[10]+fontSpacing;
				}
				else if (c[i]=='+') 
				{
					if (doDraw==true)
					{ 
						g.setClip(x+px,y,charWidths[14],lineHeight);
						g.drawImage(fontSheet,x-charOffsets[14]+px,y,Graphics.TOP|Graphics.LEFT);
					}
					px+=charWidths[14]+fontSpacing;
				}
				else if (c[i]==',') 
				{
					if (doDraw==true)
					{
						g.setClip(x+px,y,charWidths[12],lineHeight);
						g.drawImage(fontSheet,x-charOffsets[12]+px,y,Graphics.TOP|Graphics.LEFT);
					}
					px+=charWidths[12]+fontSpacing;
				}
				else if (c[i]=='-') 
				{
					if (doDraw==true)
					{
						g.setClip(x+px,y,charWidths[13],lineHeight);
						g.drawImage(fontSheet,x-charOffsets[13]+px,y,Graphics.TOP|Graphics.LEFT);
					}
					px+=charWidths[13]+fontSpacing;
				}
				else if (c[i]=='.') 
				{
					if (doDraw==true)
					{
						g.setClip(x+px,y,charWidths[11],lineHeight);
						g.drawImage(fontSheet,x-charOffsets[11]+px,y,Graphics.TOP|Graphics.LEFT);
					}
					px+=charWidths[11]+fontSpacing;
				}
				else if (ascii>=48 && ascii<=57)
				{
					int characterOffset=ascii-48;
					if (doDraw==true)
					{
						g.setClip(x+px,y,charWidths[characterOffset],lineHeight);
						g.drawImage(fontSheet,x-charOffsets[characterOffset]+px,y,Graphics.TOP|Graphics.LEFT);
					}
					px+=charWidths[characterOffset]+fontSpacing;
				}
				else System.out.println("Warning: No symbol for "+c[i]+" ("+ascii+")");
			}
			g.setClip(cx,cy,cw,ch);
		}
		
		return lines;
	}

	/**
	 * Width in pixels of a single line; every glyph adds its width plus fontSpacing, the last one
	 * included.
	 */
	public final int stringWidth(String s) { return measureChars(s.toCharArray()); }
	
	private int measureChars(char[] text)
	{
		int w=0;
		int ascii=0;
		try
		{
			int k=text.length;
			while (k!=0)
			{
				// Walks the text from the end; ascii is reused to hold the glyph slot once a
				// symbol is matched, and characters that match nothing add no width.
				ascii=text[k-1];
	
				if (ascii==32)
				{
					w+=spaceWidth;
				}
				else if (ascii==':')
				{
					ascii=10;
					w+=charWidths[ascii]+fontSpacing;
				}
				else if (ascii=='+') 
				{
					ascii=14; 
					w+=charWidths[ascii]+fontSpacing;
				}
				else if (ascii==',') 
				{
					ascii=12; 
					w+=charWidths[ascii]+fontSpacing;
				}
				else if (ascii=='-') 
				{
					ascii=13; 
					w+=charWidths[ascii]+fontSpacing;
				}
				else if (ascii=='.') 
				{
					ascii=11; 
					w+=charWidths[ascii]+fontSpacing;
				}
				else if (ascii>=48 && ascii<=57)
				{
					ascii-=48;
					// Example: "12" with widths 4 and 6 and fontSpacing 1 measures 5 + 7 = 12.
					w+=charWidths[ascii]+fontSpacing;
				}
				k--;
			}
		}
		catch(Exception ex) { System.out.println("offset="+ascii); }
		return w;
	}

	/**
	 * Same per-character rule as measureChars, used by hyphenateWord; unsupported characters
	 * measure 0.
	 */
	private int measureChar(char c)
	{
		int w=0;
		int ascii=c;
		if (c==' ')
			w=spaceWidth;
		else if (ascii==':')
			w=charWidths[10]+fontSpacing;
		else if (ascii=='+')  
			w=charWidths[14]+fontSpacing;
		else if (ascii==',') 
			w=charWidths[12]+fontSpacing;
		else if (ascii=='-') 
			w=charWidths[13]+fontSpacing;
		else if (ascii=='.') 
			w=charWidths[11]+fontSpacing;
		else if (ascii>=48 && ascii<=57)
		{
			ascii-=48;
			w=charWidths[ascii]+fontSpacing;
		}
		return w;
	}

	/**
	 * Reads the resource one byte at a time and turns each byte into a char unchanged, so
	 * multi-byte encodings are not decoded. A missing resource gives an empty string.
	 */
	private String readResourceText(String name) 
	{
		StringBuffer text=new StringBuffer();
		try
		{
			InputStream in=null;
			if ((in=getClass().getResourceAsStream(name))!=null)
			{
    			int ch;
    			while ((ch=in.read())!=-1) text.append((char)ch);
    			in.close();
    		}
    	}
    	catch (Exception ex)  
    	{ 
    		System.out.println("Unable to load text resource: "+name);
    		return ""; 
    	}
    	return text.toString();
	}

	/**
	 * Splits on every occurrence of delim, keeping empty pieces between adjacent delimiters but
	 * not a trailing empty piece. Example: splitString(",", "3,4,,5") gives "3", "4", "", "5".
	 */
	private static Vector splitString(String delim,String text) 
	{
		Vector parts=new Vector();
		int delimLength=delim.length();
		// the split count is bounded by the trimmed length, but the text itself is split untrimmed
		int textLength=text.trim().length();
		int pos=0;
		// Each pass removes one delimiter, so the loop ends at the first remainder without a
		// delimiter or after textLength passes; a blank text yields an empty Vector.
		int j=textLength;
		while (j!=0)
		{
			pos=text.indexOf(delim);
			if (pos>=0)
			{
				parts.addElement(text.substring(0,pos));
				text=text.substring(pos+delimLength,text.length());
			}
			else
			{
				if (text.length()>0) parts.addElement(text);
				break;
			}
			j--;
		}
		return parts;
	}

	/**
	 * Greedy word wrap: each newline-separated paragraph is split into words, words are packed
	 * while they fit, and every paragraph, the last included, is followed by "\n".
	 */
	private String wrapText(String text,int maxWidth) 
	{
		StringBuffer wrapped=new StringBuffer("");
		Vector parts=splitString("\n",text);
		int size=parts.size();
		Vector words=null;
		
		int lineWidth=0;
		String word=null;
		int wordWidth=0;
		int words_size=0;
		
		for (int i=0;i<size;i++)
		{
			words=splitString(" ",((String)parts.elementAt(i)).trim());
			lineWidth=0;
			words_size=words.size();
			for (int j=0;j<words_size;j++)
			{
				word=(String)words.elementAt(j);
				wordWidth=stringWidth(word);
				// The test counts a space even for the first word on a line and uses a strict "<",
				// so a line's words must total less than maxWidth minus spaceWidth.
				if (lineWidth+spaceWidth+wordWidth<maxWidth)
				{ 
					if (lineWidth>0)
					{
						wrapped.append(' ');
						lineWidth+=spaceWidth;
					}
					wrapped.append((String)words.elementAt(j));
					lineWidth+=wordWidth;
				}
				else
				{
					wrapped.append('\n');
					// A word wider than the whole line is broken into hyphenated pieces, and
					// lineWidth is then measured over the whole hyphenated string.
					if (wordWidth>maxWidth)
					{
						wrapped.append(hyphenateWord(word,maxWidth));
						lineWidth=stringWidth(hyphenateWord(word,maxWidth));
					}
					else
					{
						wrapped.append((String)words.elementAt(j));
						lineWidth=wordWidth;
					}
				}
			}
			// This trailing newline adds one to the line count drawText returns.
			wrapped.append("\n");
		}
		return wrapped.toString();
	}

	/**
	 * Breaks a word so each piece plus a trailing hyphen fits maxWidth, inserting "-\n" before the
	 * character that would not fit. Example: maxWidth 10, every character and the hyphen 3 wide:
	 * after two characters lineWidth is 6, and 6+3+3 exceeds 10, so the third starts a new piece.
	 */
	private String hyphenateWord(String word,int maxWidth) 
	{ 
		StringBuffer hyphenated=new StringBuffer("");
		int lineWidth=0;
		
		
		int hyphenWidth=measureChar('-');
		int size=word.length();
		char ch=0;
		int charWidth=0;
		
		for (int k=0;k<size;k++)
		{
			ch=word.charAt(k);
			charWidth=measureChar(ch);
			if (lineWidth+hyphenWidth+measureChar(ch)>maxWidth)
			{
				hyphenated.append('-');
				hyphenated.append('\n');
				hyphenated.append(ch);
				lineWidth=charWidth;
			}
			else
			{
				hyphenated.append(ch);
				lineWidth+=charWidth;
			}
		}
		return hyphenated.toString(); 
	}

	/**
	 * Drops the image and width references; the font cannot be drawn or measured afterwards
	 * because charWidths is null.
	 */
	public final void release()
	{
		this.fontSheet=null;
		this.charWidths=null;
		this.charOffsets=null;
		
		if (this.advancedProcessing==true) 
		{	
			if (this.glyphImages!=null) for (int i=0;i<this.glyphImages.length;i++) this.glyphImages[i]=null;
			this.glyphImages=null;
		}
	}
}
