package com.oblavan.base.gamelogic;

import com.oblavan.base.data.RiddleAnswer;

import java.io.Serializable;

/**
 * A value the player gives during the game (type 15 answers), named by the answer's first
 * correct answer. The second correct answer tells its kind, "text" (default) or "image"; the
 * answer's title is the prompt. An image is stored as files/&lt;value2&gt; in the circuit.
 */
public class UserParameter implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name = "";
	public String kind = "text";
	public String param0 = "";
	public String value = "";
	public String value2 = "";
	public boolean imageCaptured;

	public UserParameter(RiddleAnswer answer)
	{
		name = answer.correctAnswers.size() > 0 ? answer.correctAnswers.get(0) : "";
		value2 = "userparam_" + name.replaceAll("[^A-Za-z0-9_]", "_") + ".png";
		updateWithAnswer(answer);
	}

	public void updateWithAnswer(RiddleAnswer answer)
	{
		kind = answer.correctAnswers.size() > 1 ? answer.correctAnswers.get(1).trim() : "text";
		param0 = answer.title;
	}

	public boolean isText()
	{
		return !isImage();
	}

	public boolean isImage()
	{
		return kind.equalsIgnoreCase("image");
	}

	public void captured()
	{
		imageCaptured = true;
	}

	public String getEntryText()
	{
		return value;
	}
}
