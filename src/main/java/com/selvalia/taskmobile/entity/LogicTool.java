/*
 * Evaluates display-logic expressions for a questionnaire from the answers given so far.
 * `variables` is a semicolon-separated list of tokens such as `Q3.index` or
 * `Q5.values.contains('x')`, each split on dots into question number, kind and an optional quoted
 * argument. Each token adds a raw answer string or a Boolean to a list. `settleAns` turns empty
 * entries into `''`, and the list then fills the `%s` slots of `format` through `String.format`.
 * There are three public variants: in-memory answers only, type 9 answers read from the
 * `Answers_pinlei` table, and that table plus paging option definitions.
 */
package com.selvalia.taskmobile.entity;

import com.selvalia.taskmobile.common.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class LogicTool {
	/**
	 * In-memory variant: every token is resolved from `allSaveQuestionAnswer` and `tasks`. For
	 * example, variables `Q1.index;Q2.values.contains('A')` with format `%s==1&&%s` can yield
	 * `1==1&&true`.
	 */
	public static String getStringFormat(String variables, ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer, String format) {
		System.out.println("LogicTool 进来了");
		System.out.println("variables = " + variables);
		System.out.println("format = " + format);
		String js = "";
		ArrayList ans = getLogic(variables, tasks, allSaveQuestionAnswer);
		ans = settleAns(ans);
		System.out.println("getStringFormat-- ans = " + ans);
		// With no tokens resolved, the format string is never applied and the empty string is
		// returned.
		if (ans.size() != 0) {
			Object[] abc = ans.toArray();
			System.out.println("LogicTool limian format=" + format + "abc=" + abc);
			js = String.format(format, abc);
		}

		return js;
	}

	/**
	 * Same flow as `getStringFormat`, but `index` and `value` tokens on type 9 questions read the
	 * latest stored row through `db` instead of the in-memory answer.
	 */
	public static String getStringFormatDB(String variables, ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer, String format, FinalDb db) {
		System.out.println("LogicTool 进来了");
		System.out.println("variables = " + variables);
		System.out.println("format = " + format);
		String js = "";
		ArrayList ans = getLogicDB(variables, tasks, allSaveQuestionAnswer, db);
		ans = settleAns(ans);
		System.out.println("getStringFormat-- ans = " + ans);
		if (ans.size() != 0) {
			Object[] abc = ans.toArray();
			System.out.println("LogicToolgetStringFormatDB limian format=" + format + "abc=" + abc);
			js = String.format(format, abc);
		}

		return js;
	}
	/**
	 * Same flow as `getStringFormatDB`, and `values` tokens on type 9 questions also translate
	 * stored option indexes to text through `tasks_paging`, which maps a question id to its list
	 * of `Question_Paging` definitions.
	 */
	public static String getStringFormatDBPaging(String variables, ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer, String format, FinalDb db, Map<String, Object> tasks_paging) {
		System.out.println("getStringFormatDBPaging 进来了");
		System.out.println("variables = " + variables);
		System.out.println("format = " + format);
		String js = "";
		ArrayList ans = getLogicDBPaging(variables, tasks, allSaveQuestionAnswer, db, tasks_paging);
		ans = settleAns(ans);
		System.out.println("getStringFormat-- ans = " + ans);
		if (ans.size() != 0) {
			Object[] abc = ans.toArray();
			System.out.println("LogicToolgetStringFormatDBPaging limian format=" + format + "abc=" + abc);
			js = String.format(format, abc);
		}
		
		return js;
	}

	// Empty answers become the literal '' so the formatted expression stays valid
	private static ArrayList settleAns(ArrayList ans) {
		ArrayList an = new ArrayList();
		// Builds a new list of the same length and order; non-empty entries, including Boolean
		// results, are copied unchanged.
		for (int i = 0; i < ans.size(); i++) {
			if (ans.get(i) == null || ans.get(i).equals("")) {
				an.add("''");
			} else {
				an.add(ans.get(i));
			}
		}
		return an;
	}

	/**
	 * True as soon as one entry is null or the empty string; false for an empty list.
	 */
	private static boolean isNull(ArrayList ans) {
		boolean z;
		for (int i = 0; i < ans.size(); i++) {
			if (ans.get(i) == null || ans.get(i).equals("")) {
				z = true;
				return z;
			}
		}
		z = false;
		return z;
	}

	/**
	 * For two-part tokens, `index` and `value` both add the stored answer string. For three-part
	 * tokens, `value`, `choices` and `values` add a Boolean `contains` test against the quoted
	 * argument.
	 */
	private static ArrayList getLogic(String variables, ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer) {
		String[] instands = variables.split(";");
		ArrayList logics = new ArrayList();
		for (String instand : instands) {
			// An empty token comes from adjacent or leading semicolons, such as `a;;b`; skipping
			// it keeps it from being split and matched.
			if (instand.equals("")) {
				continue;
			}
			String[] ls = instand.split("\\.");
			if (ls.length == 2) {
				if (ls[1].equals("index")) {
					logics.add(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer());
				} else if (ls[1].equals("value")) {
					logics.add(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer());
				}
			} else if (ls.length == 3) {
				if (ls[1].equals("value")) {
					// If the question has no answer, this token adds nothing to the list.
					if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer() != null && !((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer().equals("")) {

						if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getOtherAnswer() != null && !((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getOtherAnswer().equals("")) {
							// The answer is an index into the backtick-separated option list, and
							// any other-answer text is appended before the test. For example,
							// options ``Red`Other``, answer `1` and other answer `blue` give
							// `Otherblue`, which contains `blue`.
							logics.add(((tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer())] + ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getOtherAnswer())).contains(getS(ls[2])));
						} else {
							logics.add((tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer())]).contains(getS(ls[2])));
						}

					}
				} else if (ls[1].equals("choices")) {
					// Tests the question's whole option list, not what was answered, so this is
					// true whenever the text appears among the options.
					logics.add(tasks.get(getNO(tasks, ls[0])).getOptionValue().contains(getS(ls[2])));
				} else if (ls[1].equals("values")) {
					System.out.println("LogicTool --------getValues= " + getValues(tasks, allSaveQuestionAnswer, ls[0]));
					System.out.println("ls[2] = " + ls[2]);
					// A question with no selected options and no other-answer text yields false
					// rather than an empty entry.
					if (getValues(tasks, allSaveQuestionAnswer, ls[0]) != null && !getValues(tasks, allSaveQuestionAnswer, ls[0]).equals("")) {
						logics.add(getValues(tasks, allSaveQuestionAnswer, ls[0]).contains(getS(ls[2])));
					} else {
						logics.add(false);
					}
				}
			}
		}
		return logics;
	}

	/**
	 * Same token handling as `getLogic`, except that `index` and `value` on type 9 questions come
	 * from the `Answers_pinlei` rows matching the question id and the token's question number.
	 */
	private static ArrayList getLogicDB(String variables, ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer, FinalDb db) {
		String[] instands = variables.split(";");
		ArrayList logics = new ArrayList();
		for (String instand : instands) {
			if (instand.equals("")) {
				continue;
			}
			String[] ls = instand.split("\\.");
			if (ls.length == 2) {
				if (ls[1].equals("index")) {
					int mynum = getNO(tasks, ls[0]);
					// Type 9 questions keep their answers in the Answers_pinlei table
					if ("9".equals(tasks.get(mynum).getType())) {
						System.out.println("清风分页题加逻辑单选");
						List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, "pinleiId='" + escapeSql(tasks.get(mynum).getId()) + "' and questionNum='" + escapeSql(ls[0]) + "'");
						if (answers_pinleiList != null && answers_pinleiList.size() > 0) {
							// The last row in the returned list is used as the current answer.
							String myanswer = answers_pinleiList.get(answers_pinleiList.size()-1).getAnswer();
							logics.add(myanswer);
						}else{
							// An absent row adds an empty string, which `settleAns` later writes
							// as `''`.
							logics.add("");
						}
					} else {
						logics.add(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer());
					}
				} else if (ls[1].equals("value")) {
					logics.add(getValueDB(tasks, allSaveQuestionAnswer, ls[0], db));
				}
			} else if (ls.length == 3) {
				if (ls[1].equals("value")) {
					if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer() != null && !((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer().equals("")) {
						if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getOtherAnswer() != null && !((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getOtherAnswer().equals("")) {
							logics.add(((tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer())] + ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getOtherAnswer())).contains(getS(ls[2])));
						} else {
							logics.add((tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer())]).contains(getS(ls[2])));
						}
					}
				} else if (ls[1].equals("choices")) {
					logics.add(tasks.get(getNO(tasks, ls[0])).getOptionValue().contains(getS(ls[2])));
				} else if (ls[1].equals("values")) {
					System.out.println("LogicTool --------getValues= " + getValues(tasks, allSaveQuestionAnswer, ls[0]));
					
					System.out.println("ls[2] = " + ls[2]);
					if (getValues(tasks, allSaveQuestionAnswer, ls[0]) != null && !getValues(tasks, allSaveQuestionAnswer, ls[0]).equals("")) {

						logics.add(getValues(tasks, allSaveQuestionAnswer, ls[0]).contains(getS(ls[2])));
					} else {
						logics.add(false);
					}
				}
			}
		}
		return logics;
	}
	/**
	 * Matches `getLogicDB` except for `values` tokens on type 9 questions, which use the stored
	 * paging answer instead of the in-memory one.
	 */
	private static ArrayList getLogicDBPaging(String variables, ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer, FinalDb db,Map<String, Object> tasks_paging) {
		String[] instands = variables.split(";");
		ArrayList logics = new ArrayList();
		for (String instand : instands) {
			if (instand.equals("")) {
				continue;
			}
			String[] ls = instand.split("\\.");
			if (ls.length == 2) {
				if (ls[1].equals("index")) {
					int mynum = getNO(tasks, ls[0]);
					if ("9".equals(tasks.get(mynum).getType())) {
						List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, "pinleiId='" + escapeSql(tasks.get(mynum).getId()) + "' and questionNum='" + escapeSql(ls[0]) + "'");
						if (answers_pinleiList != null && answers_pinleiList.size() > 0) {
							String myanswer = answers_pinleiList.get(answers_pinleiList.size()-1).getAnswer();
							logics.add(myanswer);
						}else{
							logics.add("");
						}
					} else {
						logics.add(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer());
					}
				} else if (ls[1].equals("value")) {
					logics.add(getValueDB(tasks, allSaveQuestionAnswer, ls[0], db));
				}
			} else if (ls.length == 3) {
				if (ls[1].equals("value")) {
					if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer() != null && !((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer().equals("")) {
						if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getOtherAnswer() != null && !((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getOtherAnswer().equals("")) {
							logics.add(((tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer())] + ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getOtherAnswer())).contains(getS(ls[2])));
						} else {
							logics.add((tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0]))).getAnswer())]).contains(getS(ls[2])));
						}
					}
				} else if (ls[1].equals("choices")) {
					logics.add(tasks.get(getNO(tasks, ls[0])).getOptionValue().contains(getS(ls[2])));
				} else if (ls[1].equals("values")) {
					int mynum = getNO(tasks, ls[0]);
					if ("9".equals(tasks.get(mynum).getType())) {
						// Looks up rows by the type 9 question's id as `pinleiId` and by the
						// token's own question number.
						List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, "pinleiId='" + escapeSql(tasks.get(mynum).getId()) + "' and questionNum='" + escapeSql(ls[0]) + "'");
						if (answers_pinleiList != null && answers_pinleiList.size() > 0) {
							String myanswer = answers_pinleiList.get(answers_pinleiList.size()-1).getAnswer();

							System.out.println("myanswer="+myanswer);
							
							// Converts the stored comma-separated option indexes into the
							// concatenated option texts of the matching paging question.
							String myMapingAnswer = getValuesPaging(tasks, allSaveQuestionAnswer, ls[0],tasks_paging,myanswer,tasks.get(mynum).getId());
							
							System.out.println("LogicTool.getLogicDBPaging myanswer="+myanswer);
							System.out.println("LogicTool.getLogicDBPaging myMapingAnswer="+myMapingAnswer);
							System.out.println("LogicTool.getLogicDBPaging getS(ls[2])="+getS(ls[2]));
							
							// No stored row or no mapped text gives false, matching the
							// empty-answer result of the non-paging branch.
							if (!Tools.isEmpty(myMapingAnswer)) {
								logics.add(myMapingAnswer.contains(getS(ls[2])));
							}else{
								logics.add(false);
							}
						}else{
							logics.add(false);
						}
					}else{
					if (getValues(tasks, allSaveQuestionAnswer, ls[0]) != null && !getValues(tasks, allSaveQuestionAnswer, ls[0]).equals("")) {
						logics.add(getValues(tasks, allSaveQuestionAnswer, ls[0]).contains(getS(ls[2])));
					} else {
						logics.add(false);
					}
					}
				}
			}
		}
		return logics;
	}

	/**
	 * The value of question ls0 for the DB variants: type 9 questions read the last row of the
	 * Answers_pinlei table, the others the in-memory answer.
	 */
	private static String getValueDB(ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer, String ls0, FinalDb db) {
		int mynum = getNO(tasks, ls0);
		// Unlike the index branches, this checks that mynum lies within tasks before reading it.
		if (tasks.size() > mynum && "9".equals(tasks.get(mynum).getType())) {
			System.out.println("清风分页题加逻辑填空");
			List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, "pinleiId='" + escapeSql(tasks.get(mynum).getId()) + "' and questionNum='" + escapeSql(ls0) + "'");
			if (answers_pinleiList != null && answers_pinleiList.size() > 0) {
				String myanswer = answers_pinleiList.get(answers_pinleiList.size()-1).getAnswer();
				// When `Tools.isChineseChar` accepts the stored answer, `-1` is returned in its
				// place; otherwise the stored text is returned as is.
				if (Tools.isChineseChar(myanswer)) {// 如果是中文
					return "-1";
				} else {
					return myanswer;
				}
				
			}else{
				return "";
			}
		} else {
			return ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(mynum)).getAnswer();
		}
	}

	// Escapes single quotes for use inside a quoted SQL literal
	private static String escapeSql(String value) {
		// For example, `a'b` becomes `a''b`; a null id becomes the text `null` through
		// `String.valueOf`.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Turns a comma-separated list of selected option indexes into the concatenation of those
	 * option texts, then appends any other-answer text. For example, answer `0,2` over
	 * ``Red`Green`Blue`` gives `RedBlue`.
	 */
	private static String getValues(ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer, String ls0) {
		StringBuffer values = new StringBuffer();
		int num = getNO(tasks, ls0);
		System.out.println("tasks.size() = " + tasks.size());
		System.out.println("ls0 = " + ls0);
		System.out.println("Line244 num = " + num);
		System.out.println("allSaveQuestionAnswer.getAnswers().size() = " + allSaveQuestionAnswer.getAnswers().size());
		if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(num)).getAnswer() != null && !((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(num)).getAnswer().equals("")) {
			String[] answers = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(num)).getAnswer().split(",");
			String optionValue;
			// Follow up to three levels of questions with status "2" to find where the options come from
			if (tasks.get(num).getStatus().equals("2")) {
				// Each hop resolves the question named by `getVal().getQ()`, and the first
				// question in the chain whose status is not `2`, or the third hop, supplies the
				// options.
				int numThird = getNO(tasks, tasks.get(num).getVal().getQ());
				if (tasks.get(numThird).getStatus().equals("2")) {
					int numSub = getNO(tasks, tasks.get(numThird).getVal().getQ());
					if (tasks.get(numSub).getStatus().equals("2")) {
						int numFirst = getNO(tasks, tasks.get(numSub).getVal().getQ());
						optionValue = tasks.get(numFirst).getOptionValue();
					} else {
						optionValue = tasks.get(numSub).getOptionValue();
					}
				} else {
					optionValue = tasks.get(numThird).getOptionValue();
				}
			} else {
				optionValue = tasks.get(num).getOptionValue();
			}
			String[] options = optionValue.split("`");
			if (answers.length > 0) {
				for (int i = 0; i < answers.length; i++) {
					if (!answers[i].equals("")) {
						// Empty pieces, such as those from a trailing comma, are skipped; every
						// other piece must parse as an integer index into `options`.
						values.append(options[Integer.parseInt(answers[i])]);
					}
				}
			}
		}
		// Other-answer text is appended even when no option is selected, so it alone can make the
		// result non-empty.
		if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(num)).getOtherAnswer() != null && !((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(num)).getOtherAnswer().equals("")) {
			values.append(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(num)).getOtherAnswer());
		}
		
		return values.toString();
	}
	
	/**
	 * Paging counterpart of `getValues`: the options come from the `Question_Paging` entry whose
	 * question number equals `ls0`, and the indexes come from `mypaginganswer` rather than the
	 * in-memory answer.
	 */
	private static String getValuesPaging(ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer, String ls0,Map<String, Object> mytasks_paging,String mypaginganswer,String myTotalPagingQid) {
		StringBuffer values = new StringBuffer();
		ArrayList<Question_Paging> question_pagings = (ArrayList<Question_Paging>)mytasks_paging.get(myTotalPagingQid);
		if (!Tools.isEmpty(mypaginganswer) && question_pagings!=null&&question_pagings.size()>0) {
			
			String optionValue = "";
			for (int p = 0; p < question_pagings.size(); p++) {
				// The loop does not stop at a match, so if several entries share the number, the
				// last one wins; with none, `optionValue` stays empty.
				if (ls0.equals(question_pagings.get(p).getQuestionNum())) {
					optionValue = question_pagings.get(p).getOptionValue();
				}
			}
			System.out.println("optionValue = " + optionValue);
			String[] answers = mypaginganswer.split(",");
			String[] options = optionValue.split("`");
			if (answers.length > 0) {
				for (int i = 0; i < answers.length; i++) {
					if (!answers[i].equals("")) {
						values.append(options[Integer.parseInt(answers[i])]);
					}
				}
			}
		}
		
		return values.toString();
	}

	// Returns the text between the first and last single quote
	private static String getS(String text) {
		// For example, `contains('A')` gives `A`.
		return text.substring(text.indexOf("'") + 1, text.lastIndexOf("'"));
	}

	// Index of the question with this number, or of a type 9 question whose number contains it; -1 if none
	private static int getNO(ArrayList<Question> tasks, String questionNum) {
		// Scans in list order and stops at the first hit, so a type 9 question earlier in the list
		// whose number merely contains `questionNum` is chosen over a later exact match.
		int result = -1;
		for (int i = 0; i < tasks.size(); i++) {
			String num = tasks.get(i).getQuestionNum();
			if (questionNum.equals(num)) {
				result = i;
			} else if (num.contains(questionNum) && "9".equals(tasks.get(i).getType())) {
				result = i;
			}
			if (result != -1) {
				break;
			}

		}
		return result;
	}


}
