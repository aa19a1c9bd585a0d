package com.selvalia.taskmobile.module.task;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.tandong.sa.activity.SmartActivity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuestionActivity_new extends SmartActivity implements View.OnClickListener {
    /**
     * Static, so the limit is shared by every instance of this activity and survives between them.
     */
    public static int limit_uploadimage_count = 0;
    /**
     * -1 means no item is selected; previous restores this value when leaving a type 20 page.
     */
    public static int select_item = -1;
    private List<View> list;// 页面视图数据
    private ArrayList<Question> tasks;
    private int questionNO = 0;
    private AllSaveQuestionAnswer allSaveQuestionAnswer;

    private int photo_number = 0;
    Set<Integer> set3 = new HashSet<>();
    private Boolean isNext = true;

    // Clears the answer widgets of the page that is left when going back one question
    public void previous(int num) {
        // Marks the current navigation as going backward.
        isNext = false;
        View viewNew = list.get(num + 1);
        // Each page view's tag must be an Integer question type, because a null tag throws on
        // unboxing. A type not listed here leaves both the page and the saved answers untouched.
        // num + 1 must be a valid index into list.
        switch ((Integer) list.get(num + 1).getTag()) {
            case 2:
                System.out.println("previous的case 2单行输入进来了");
                System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
                EditText secondTaskEdit = (EditText) viewNew.findViewById(R.id.secondTaskEdit);
                secondTaskEdit.setText("");
                removeAnswerGoLeft();
                break;
            case 3:
                System.out.println("previous的 case 3多行输入进来了");
                System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
                EditText thirdTaskContent = (EditText) viewNew.findViewById(R.id.thirdTaskContent);
                thirdTaskContent.setText("");
                removeAnswerGoLeft();
                break;
            case 5:
                System.out.println("previous的case 5单选进来了");
                System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
                RadioGroup fiveTaskRadioGroup = (RadioGroup) viewNew.findViewById(R.id.fiveTaskRadioGroup);
                EditText other_EditText = (EditText) viewNew.findViewById(R.id.otherAnswer);
                fiveTaskRadioGroup.clearCheck();
                other_EditText.setText("");
                removeAnswerGoLeft();
                break;
            case 7:
                System.out.println("previous的case 7多选进来了");
                System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
                LinearLayout sevenTaskContent = (LinearLayout) viewNew.findViewById(R.id.sevenTaskContent);
                // Options are separated by backticks, and each child's position in the layout is
                // used as its index into nameArray.
                String[] nameArray = tasks.get(questionNO).getOptionValue().split("`");
                List<String> checkbox_ids7 = new ArrayList<>();
                List<Integer> checkbox_ids7_no = new ArrayList<>();
                List<String> other_editext7 = new ArrayList<>();
                int sevenTaskContentSum = sevenTaskContent.getChildCount();
                for (int childSum = 0; childSum < sevenTaskContentSum; childSum++) {
                    View view1 = sevenTaskContent.getChildAt(childSum);
                    if (view1 instanceof CheckBox) {
                        ((CheckBox) view1).setChecked(false);
                        if (((CheckBox) view1).isChecked()) {
                            checkbox_ids7.add(nameArray[childSum]);
                            checkbox_ids7_no.add(view1.getId());
                        }
                    } else {
                        EditText editextLinearLayout = (EditText) view1.findViewById(R.id.editTextPlus);
                        CheckBox other_checkbox_double = (CheckBox) view1.findViewById(R.id.checkBoxPlus);
                        other_checkbox_double.setChecked(false);
                        if (other_checkbox_double.isChecked()) {
                            checkbox_ids7.add(editextLinearLayout.getText().toString().trim());
                            other_editext7.add(editextLinearLayout.getText().toString().trim());
                        }
                    }
                }
                removeAnswerGoLeft();
                break;
            case 15:
                System.out.println("previous的case 15图片进来了");
                System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
                EditText upload_photo_explain = (EditText) list.get(questionNO).findViewById(R.id.endTaskContent);
                if (upload_photo_explain != null) {
                    upload_photo_explain.setText("");
                }
                TextView upload_photo_descripe = (TextView) list.get(questionNO + 1).findViewById(R.id.textview);
                ImageView upload_photo = (ImageView) list.get(questionNO + 1).findViewById(R.id.upload_photo);
                // getIndexOwner must hold a decimal integer, or parseInt throws before the preview
                // is reset. The parsed value becomes the shared upload limit shown in the
                // description text below.
                limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO + 1).getIndexOwner());

                if (upload_photo != null) {//清空预览区域图片
                    upload_photo.setVisibility(View.GONE);
                    // The photo count is reset only when the page actually contains a preview
                    // view.
                    photo_number = 0;
                }
                if (upload_photo_descripe != null)
                    upload_photo_descripe.setText(getString(R.string.activity69) + limit_uploadimage_count + getString(R.string.activity58));//重置上传图片的数量
                removeAnswerGoLeft();
                break;
            case 16:
                TextView twoCodeInfo = (TextView) list.get(questionNO + 1).findViewById(R.id.twoCodeInfo);
                if (twoCodeInfo != null) {
                    twoCodeInfo.setText("");
                }
                removeAnswerGoLeft();
                break;
            case 17:
                ImageView audioplay = (ImageView) list.get(questionNO + 1).findViewById(R.id.audioPlay);
                if (audioplay != null) {
                    audioplay.setVisibility(View.GONE);
                }
                removeAnswerGoLeft();
                break;
            case 18:
                ImageView videoplay = (ImageView) list.get(questionNO + 1).findViewById(R.id.mediaPlay);
                if (videoplay != null) {
                    videoplay.setVisibility(View.GONE);
                }
                removeAnswerGoLeft();
                break;
            case 19:
                removeAnswerGoLeft();
                break;
            case 20:
                // Type 20 pages also drop the selected index and set3, and clear their second
                // answer store as well as the first.
                select_item = -1;
                set3.clear();
                removeAnswerGoLeft();
                removeAnswerGoLeftPinlei();
                break;
            case 21:
                removeAnswerGoLeft();
                break;
            case 22:
                removeAnswerGoLeft();
                break;
        }
    }
    private boolean isBuilt(){
        // Equivalent to size > questionNO. With 3 saved answers and questionNO 2 this returns
        // true; with 2 saved answers it returns false.
        if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
            return true;
        } else {
            return false;
        }
    }
}
