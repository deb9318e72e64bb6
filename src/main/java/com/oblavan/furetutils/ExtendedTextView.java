package com.oblavan.furetutils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ExtendedTextView extends TextView {
	protected CharSequence originalText = "";
	/**
	 * -1 means no conversion has been done yet, so the first call always converts.
	 */
	protected int textConvertedForWidth = -1;
	/** Horizontal align */
	Boolean justified = false;
	
	public ExtendedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	protected void init() {
	}
	
	/**
	 * 
	 * @param text
	 * @return the list of String
	 */
	private List<String> divideOriginalTextToStringLineList(String text){
		// Wraps words to textConvertedForWidth, keeping at most maxLines lines; empty text gives
		// one empty line.
		int maxLines=getMaxLines();
		List<String> stringLineList=new ArrayList<String>();
		if (text.length()==0) {
			stringLineList.add("");
			return stringLineList;
		}
		int textConvertedForWidth=this.textConvertedForWidth;
		
			
		
		String paragraphArray[]=text.split("\n");
		
		String currentLine="";
		
		
		for(int paragraphToDraw=0;paragraphToDraw<paragraphArray.length;paragraphToDraw++){
			if(stringLineList.size() < maxLines) {
				String textTodraw = paragraphArray[paragraphToDraw];
				
				String wordArray[] = textTodraw.split(" ");
				
				for (int nbWordInParagraph=0;nbWordInParagraph<wordArray.length;nbWordInParagraph++) {
					if(stringLineList.size() < maxLines) {	
						currentLine+=wordArray[nbWordInParagraph]+" ";
						float currentWidth=getPaint().measureText(currentLine);
						/*
						 * If the line is full
						 */
						if (textConvertedForWidth==currentWidth) {
							//add the line to the list
							stringLineList.add(currentLine);
							currentLine="";
							
						}
						/*
						 * If the line is too long
						 */
						else if (textConvertedForWidth<currentWidth) {
							//so we remove the last word from the string
							int currentWordLength=wordArray[nbWordInParagraph].length();
							// Removes the overflowing word plus its trailing space.
							currentLine=currentLine.substring(0,currentLine.length()-currentWordLength-1);
							//we check if the remaining line is not empty
							if (!(currentLine.trim().length()==0)) {
								//We add the correction line to the list
								String stringToAddInList;
								//if we are before the last line
								//justify the line
								int maxLinesToDraw = maxLines;
								// Every line except the last allowed one is justified.
								if ( stringLineList.size() < (maxLinesToDraw-1)) {
									stringToAddInList = justifyTextLine(getPaint(), currentLine.trim(), textConvertedForWidth);
								}
								//else we just add the line
								else {
									stringToAddInList = currentLine.trim();
								}
								stringLineList.add(stringToAddInList);
								
								currentLine="";
								//and decrement the pointer of words so as not to skip the last word
								nbWordInParagraph--;
							}
							// A word wider than a whole line gets a line of its own.
							else {
								stringLineList.add(wordArray[nbWordInParagraph]);
								currentLine="";
							}
						}
						/*
						 * If we are at the end of the paragraph
						 */
						else if (nbWordInParagraph==wordArray.length-1) {
								//add the current line
								stringLineList.add(currentLine);
								currentLine="";
						}
							
						}
					else {
						//We have too many line so we go to the last line and append everything to it 
						int lastListItemIndex=stringLineList.size()-1;
						for (int i=nbWordInParagraph; i<wordArray.length; i++) {
							String lastString=stringLineList.get(lastListItemIndex);
							lastString+=" "+wordArray[i];
							stringLineList.set(lastListItemIndex, lastString);
						}
						break;
					}
				}
			}
			else {
				//We have too many line so we append the remaining paragraphs to the last line
				int lastListItemIndex =stringLineList.size()-1;
				// Guards the maxLines == 0 case, where no line was ever added.
				if (lastListItemIndex >= 0){
					for (int currentParagraphIndex=paragraphToDraw; currentParagraphIndex<paragraphArray.length; currentParagraphIndex++) {
						String lastString=stringLineList.get(lastListItemIndex);
						lastString+=		"\n"+paragraphArray[currentParagraphIndex];
						stringLineList.set(lastListItemIndex, lastString);
					}
				}
				break;
			}
		}

		return stringLineList;
	}
			
	
	
	/**
	 * Widens a line by turning single spaces into double ones, cycling through the gaps, until it
	 * reaches availableWidth. For "a b c", the first pass gives "a b  c" and the wrap-around gives
	 * "a  b  c". The last step can overshoot by one space.
	 */
	private String justifyTextLine(TextPaint paint, String stringToJustify, int availableWidth) {
		String croppedInput = stringToJustify;
		float streachedLineWidth = paint.measureText(croppedInput); 
		int spaceIndex = 0;
		while(streachedLineWidth<availableWidth && streachedLineWidth>0) {
			// Steps past the space just doubled so the next gap is widened.
			spaceIndex+=2;
			spaceIndex = stringToJustify.indexOf(" ", spaceIndex);
			if (spaceIndex==-1) {
				// Wraps back to the first gap; stops when the line has no space after index 0.
				spaceIndex=stringToJustify.indexOf(" ", 1);
				if (spaceIndex==-1) {
					break;
				}
			}
			croppedInput = stringToJustify.substring(0, spaceIndex);
			croppedInput +="  "; //add 2 space for correction of justification 
			croppedInput +=stringToJustify.substring(spaceIndex+1, stringToJustify.length());
			stringToJustify=croppedInput;
			streachedLineWidth = paint.measureText(croppedInput);
		}
		return croppedInput;
	}

	protected void convertTextIfNeeded(int width) {
		width-=getTotalPaddingLeft() + getTotalPaddingRight(); //Remove paddings
		// Usable width is the view width minus paddings and 4 dp.
		width-= MeasureUtils.dipToPixel(4.f); //Remove extra space used for drawn char near text right edge
		// Re-wrapping is skipped when the width has not changed since the last conversion.
		if (textConvertedForWidth == width) return;

		textConvertedForWidth = width;
		
		if (justified) {
			String result="";
			for (String string : divideOriginalTextToStringLineList(originalText.toString())) {
				if(result.length() > 0 )
					result += "\n";
				result+=string;
			}
			setText(result);
		} else {
			setText(originalText);
		}
	}
	
	@Override
	public CharSequence getText() {
		// Callers get the text without the inserted line breaks and doubled spaces.
		if (justified)
			return originalText; //Return the original text without any \n
		return super.getText();
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {	
	      super.onDraw(canvas);
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	public void setJustifiedText(CharSequence text, int layoutRuntimeWidth) {
		originalText = text;
		justified = true;
		//Set the value to force convertion at val change (if not, the value is cached and not convertion has been done)
		textConvertedForWidth = -1;
		//Generate the string with new line
		convertTextIfNeeded(layoutRuntimeWidth);
	}
}
