/*
 * Reports whether the answer at position `questionNO` holds any text, image or other-answer
 * content; a missing container or an out-of-range position gives false.
 */
package com.selvalia.taskmobile.entity;

import com.selvalia.taskmobile.common.util.Tools;

public class LogicToolForLeft {
	public static boolean getStringFormat(AllSaveQuestionAnswer allSaveQuestionAnswer, int questionNO) {
		boolean js = false;
		if (allSaveQuestionAnswer != null && allSaveQuestionAnswer.getAnswers() != null && allSaveQuestionAnswer.getAnswers().size() > questionNO) {
			
			SaveQuestionAnswer saveQuestionAnswer = (SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO);
			
			if (Tools.isEmpty(saveQuestionAnswer.getAnswer())&&Tools.isEmpty(saveQuestionAnswer.getImage())&&Tools.isEmpty(saveQuestionAnswer.getOtherAnswer())) {
				js=false;
			} else {
				js=true;
			}
		} else {
			js=false;
		}
		
		return js;
	}


}
