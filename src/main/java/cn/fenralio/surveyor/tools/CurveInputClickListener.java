/*
 * Click handler for the calculate button: it reads the six coordinate and radius fields of a
 * CalCurveElementFragment into that fragment's value fields and then calls its computeCurve. It
 * also rewrites the fragment's static saved input texts, so the stored form holds only text that
 * parsed on the latest click.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.Toast;

class CurveInputClickListener implements View.OnClickListener {
	
	final CalCurveElementFragment fragment;
	
	CurveInputClickListener(CalCurveElementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Reset first so a blank field counts as 0; computeCurve treats a zero radius as no
		// curvature at that end.
		this.fragment.x1Value = 0;
		this.fragment.y1Value = 0;
		this.fragment.x2Value = 0;
		this.fragment.y2Value = 0;
		this.fragment.r1Value = 0;
		this.fragment.r2Value = 0;

		// Cleared so a blank field is stored blank; if parsing fails partway, fields before the
		// bad one keep their new text and later ones stay empty.
		CalCurveElementFragment.savedX1Text = "";
		CalCurveElementFragment.savedY1Text = "";
		CalCurveElementFragment.savedX2Text = "";
		CalCurveElementFragment.savedY2Text = "";
		CalCurveElementFragment.savedR1Text = "";
		CalCurveElementFragment.savedR2Text = "";
		
		// The saved text is updated only after the value parses. Non-numeric text shows a
		// message and computeCurve does not run.
		try {
		if (!"".equals(this.fragment.editX1.getText().toString().trim())) {
			this.fragment.x1Value = Double.parseDouble(this.fragment.editX1.getText().toString());
			CalCurveElementFragment.savedX1Text = this.fragment.editX1.getText().toString();
		}
		if (!"".equals(this.fragment.editY1.getText().toString().trim())) {
			this.fragment.y1Value = Double.parseDouble(this.fragment.editY1.getText().toString());
			CalCurveElementFragment.savedY1Text = this.fragment.editY1.getText().toString();
		}
		if (!"".equals(this.fragment.editX2.getText().toString().trim())) {
			this.fragment.x2Value = Double.parseDouble(this.fragment.editX2.getText().toString());
			CalCurveElementFragment.savedX2Text = this.fragment.editX2.getText().toString();
		}
		if (!"".equals(this.fragment.editY2.getText().toString().trim())) {
			this.fragment.y2Value = Double.parseDouble(this.fragment.editY2.getText().toString());
			CalCurveElementFragment.savedY2Text = this.fragment.editY2.getText().toString();
		}
		if (!"".equals(this.fragment.editR1.getText().toString().trim())) {
			this.fragment.r1Value = Double.parseDouble(this.fragment.editR1.getText().toString());
			CalCurveElementFragment.savedR1Text = this.fragment.editR1.getText().toString();
		}
		if (!"".equals(this.fragment.editR2.getText().toString().trim())) {
			this.fragment.r2Value = Double.parseDouble(this.fragment.editR2.getText().toString());
			CalCurveElementFragment.savedR2Text = this.fragment.editR2.getText().toString();
		}
		} catch (NumberFormatException e) {
			Toast.makeText(this.fragment.getActivity(), "数值格式不正确", Toast.LENGTH_LONG).show();
			return;
		}

	
		// Runs only when every non-blank field parsed.
		this.fragment.computeCurve(
				this.fragment.x1Value, 
				this.fragment.y1Value, 
				this.fragment.x2Value, 
				this.fragment.y2Value, 
				this.fragment.r1Value, 
				this.fragment.r2Value);
		
	}

}
