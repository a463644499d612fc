/*
 * Loads a glyph sheet image and a text file of glyph widths, then measures, draws and line-wraps
 * text with them. loadFont turns the widths into each glyph's x offset on the sheet. stringWidth
 * and drawString map each character through charIndex and measureChar to that width and offset.
 * breakLines uses stringWidth to place line breaks, calling hyphenateWord for words wider than the
 * limit, and wrap splits its result into lines.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The text font of the screens, the sibling of the numeric BitmapFont: NAME.png holds
 * the glyphs of '!' to '~' in ASCII order and then the pound sign, side by side;
 * NAME.dat holds their widths. Glyphs are always clipped from the sheet.
 */
public final class BitmapFont2
{
	/**
	 * Glyph height in pixels, taken from the sheet. It stays 0 when the sheet fails to load, and
	 * Phone.start checks for that to start again.
	 */
	public int height;
	public int lineHeight;
	private Image fontSheet;
	private int[] charWidths;
	private int[] charOffsets;
	private int spaceWidth=4;
	private int fontSpacing=1;
	private int pngSpacing=1;

	public BitmapFont2(String fontName,boolean advancedProcessing)
	{
		loadFont(fontName+".png",fontName+".dat");
	}

	private void loadFont(String fontImagePath,String fontDataPath)
	{
		try
		{
			fontSheet=Image.createImage(fontImagePath);
		}
		catch (Exception ex) { System.out.println("Unable to load font resource: "+fontImagePath); return; }

		height=fontSheet.getHeight();
		// Line spacing leaves one blank pixel row between lines.
		lineHeight=height+1;

		String[] fontData=TextUtils.split("\n",readResourceText(fontDataPath));
		int i=0;
		// Blank lines, '#' lines and '$' setting lines are skipped, so a setting only counts if it
		// comes before the first other line, and that line is parsed as the widths.
		while (fontData[i].trim().length()==0 || fontData[i].startsWith("#") || fontData[i].startsWith("$"))
		{
			if (fontData[i].startsWith("$")) parseSetting(fontData[i]);
			i++;
		}

		String[] widths=TextUtils.split(",",fontData[i]);
		charWidths=new int[widths.length]; // !"#$%&'()*+,-./0-9:;<=>?@A-Z[\]^_`a-z{|}~ and the pound sign
		charOffsets=new int[widths.length];
		int k=0;
		for (int j=0;j<widths.length;j++)
		{
			charWidths[j]=Integer.parseInt(widths[j].trim());
			charOffsets[j]=k;
			// Offsets are running sums of width plus pngSpacing: widths 3, 5, 4 with spacing 1
			// give offsets 0, 4 and 10.
			k+=charWidths[j]+pngSpacing;
		}
	}

	private void parseSetting(String expression)
	{
		int i=expression.indexOf("=");
		if (i<0)
		{
			System.out.println("Warning: Invalid setting "+expression);
			return;
		}
		// The key runs from after the leading '$' to '=', trimmed and lowercased. Unknown keys are
		// ignored without a warning.
		String key=expression.substring(1,i).toLowerCase().trim();
		try
		{
			int value=Integer.parseInt(expression.substring(i+1).trim());
			if (key.equals("png_character_spacing")) pngSpacing=value;
			else if (key.equals("font_spacing")) fontSpacing=value;
			else if (key.equals("space_width")) spaceWidth=value;
		}
		catch(NumberFormatException ex)
		{
			System.out.println("Warning: Illegal integer setting value "+expression);
		}
	}

	private int charIndex(char c)
	{
		// '!' maps to 0, '~' to 93 and the pound sign to 94, so the pound sign needs a 95th width.
		if (c>='!' && c<='~') return c-'!';
		if (c=='\u00A3') return '~'-'!'+1;
		return -1;
	}

	private int measureChar(char c)
	{
		if (c==' ') return spaceWidth;
		int index=charIndex(c);
		// Characters off the sheet, except the space, take no width and draw nothing.
		if (index<0) return 0;
		return charWidths[index]+fontSpacing;
	}

	public final int stringWidth(String s)
	{
		int w=0;
		for (int i=0;i<s.length();i++) w+=measureChar(s.charAt(i));
		return w;
	}

	public final void drawString(Graphics g,String text,int x,int y)
	{
		int cx=g.getClipX();
		int cy=g.getClipY();
		int cw=g.getClipWidth();
		int ch=g.getClipHeight();

		for (int i=0;i<text.length();i++)
		{
			char c=text.charAt(i);
			int index=charIndex(c);
			if (index>=0)
			{
				// Each glyph starts again from the caller's clip and narrows it to the glyph's
				// cell. Drawing the whole sheet shifted left by the glyph's offset then shows only
				// that glyph.
				g.setClip(cx,cy,cw,ch);
				g.clipRect(x,y,charWidths[index],height);
				g.drawImage(fontSheet,x-charOffsets[index],y,Graphics.TOP|Graphics.LEFT);
			}
			// Unknown characters advance 0, and the space advances spaceWidth without drawing.
			x+=measureChar(c);
		}
		// Restores the caller's clip, which the loop left narrowed to the last glyph.
		g.setClip(cx,cy,cw,ch);
	}

	public final void drawAligned(Graphics g,String text,int width,int y)
	{
		// Centres on 0..width: text 40 wide on a width of 176 starts at x 68.
		drawString(g,text,(width-stringWidth(text))/2,y);
	}

	public final String[] wrap(String text,int maxWidth) { return TextUtils.split("\n",breakLines(text,maxWidth)); }

	/** Returns text with a line break wherever the next word would pass maxWidth. */
	public final String breakLines(String text,int maxWidth)
	{
		StringBuffer wrapped=new StringBuffer();
		String[] paragraphs=TextUtils.split("\n",text);
		for (int i=0;i<paragraphs.length;i++)
		{
			if (i>0) wrapped.append('\n');
			String[] words=TextUtils.split(" ",paragraphs[i]);
			int lineWidth=0;
			for (int j=0;j<words.length;j++)
			{
				String word=words[j].trim();
				// Runs of spaces give empty words, which are skipped, so double spaces collapse to
				// one.
				if (word.length()==0) continue;
				int wordWidth=stringWidth(word);
				// A word joins the line only if the line already holds a word and the space plus
				// the word fit. With words 16 wide and spaces 3, a width of 35 takes two words
				// (16+3+16).
				if (lineWidth>0 && lineWidth+spaceWidth+wordWidth<=maxWidth)
				{
					wrapped.append(' ');
					lineWidth+=spaceWidth;
				}
				else
				{
					if (lineWidth>0) wrapped.append('\n');
					lineWidth=0;
					// A word wider than maxWidth is hyphenated, and the line goes on from the
					// width of its last piece only.
					if (wordWidth>maxWidth)
					{
						word=hyphenateWord(word,maxWidth);
						wordWidth=stringWidth(word.substring(word.lastIndexOf('\n')+1));
					}
				}
				wrapped.append(word);
				lineWidth+=wordWidth;
			}
		}
		return wrapped.toString();
	}

	private String hyphenateWord(String word,int maxWidth)
	{
		StringBuffer hyphenated=new StringBuffer();
		int hyphenWidth=measureChar('-');
		int lineWidth=0;
		for (int k=0;k<word.length();k++)
		{
			char ch=word.charAt(k);
			int charWidth=measureChar(ch);
			// Breaks before a character when it plus a hyphen would pass maxWidth. The lineWidth>0
			// test keeps at least one character per line, so even a width narrower than a glyph
			// ends.
			if (lineWidth>0 && lineWidth+charWidth+hyphenWidth>maxWidth)
			{
				hyphenated.append("-\n");
				lineWidth=0;
			}
			hyphenated.append(ch);
			lineWidth+=charWidth;
		}
		return hyphenated.toString();
	}

	private String readResourceText(String name)
	{
		StringBuffer text=new StringBuffer();
		try
		{
			InputStream in=getClass().getResourceAsStream(name);
			int ch;
			while ((ch=in.read())!=-1) text.append((char)ch);
			in.close();
		}
		catch (Exception ex) { System.out.println("Unable to load text resource: "+name); }
		return text.toString();
	}
}
