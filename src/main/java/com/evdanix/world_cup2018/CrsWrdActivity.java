/*
 * Screen with a 5x5 grid of cell buttons and 21 letter buttons for filling the grid by hand.
 * onCreate maps each button's numeric tag to its view id and paints the open and blocked cells
 * from row patterns. Tapping a cell highlights its row, and tapping it again switches to its
 * column. Tapping a letter writes it into the current cell, hides that letter button and moves to
 * the next cell in the same line. The arrays cell_sts and c_sts, and the fields isRow and curCell,
 * hold this state between clicks.
 */
package com.evdanix.world_cup2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class CrsWrdActivity extends  Activity  implements View.OnTouchListener {

    private String mUrl, mtitle, sOffline;
    /**
     * View ids of the grid buttons, indexed by cell number minus one (cells 1..25 in tag order).
     */
    private int[] btn_cell = new int[25];
    /**
     * Cell status: 0 blocked, 1 open, 2 highlighted in the current row or column.
     */
    private int[] cell_sts = new int[25];
    /**
     * For each cell, the tag of the letter button placed there, or 0 when the cell is empty.
     */
    private int[] c_sts= new int[25];
    private int[] line_sv = new int[5];
    /**
     * View ids of the letter buttons, indexed by letter tag minus one.
     */
    private int[] btn_lett = new int[21];
    /**
     * Row number of the current selection while in row mode; 0 means column mode.
     */
    private int isRow=0;
    private int curCol=0;
    /**
     * Current cell number from 1 to 25, or 0 before any cell has been tapped.
     */
    private int curCell=0;
     private boolean R_C=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("");
        this.setContentView(R.layout.activity_quz4);
        View v;
        int tagNo=0;
        RelativeLayout rr=(RelativeLayout) findViewById(R.id.rel_matrix5_5);
        Log.e("onCreate rr.getChildCount:" + rr.getChildCount(), "");
        this.setTitle("kk=" + rr.getChildCount());
        for (int i = 0; i < rr.getChildCount(); i++) {
            v = rr.getChildAt(i);
            // Each grid child needs a numeric tag from 1 to 25, or parsing or indexing fails; the
            // statuses set here are replaced by drw_row below.
            tagNo = Integer.parseInt(v.getTag().toString());
            btn_cell[tagNo - 1] = v.getId();
            cell_sts[i]=1;
            c_sts[i]=0;
        }
        RelativeLayout l1=(RelativeLayout) findViewById(R.id.lin_matrix7_3);
        String letters="\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
        // The letter buttons get characters from the letters string through GetRandomChar; the
        // button with tag k gets letterArray[k-1].
        char[] letterArray=Globalvar.GetRandomChar(letters,21);
        for (int h = 0; h < l1.getChildCount(); h++) {
            v = l1.getChildAt(h);
            tagNo = Integer.parseInt(v.getTag().toString());
            btn_lett[tagNo - 1] = v.getId();
        }
        for (int i1 = 0; i1 < l1.getChildCount(); i1++) {
            Button btnLet= (Button)l1.findViewById(btn_lett[i1]);
            btnLet.setText(""+letterArray[i1]);
        }

        // Each pattern has one digit per column: 0 makes a blocked black cell and 1 an open white
        // cell. These calls must run after btn_cell is filled.
        drw_row(1,"11011");
        drw_row(2,"11101");
        drw_row(3,"11111");
        drw_row(4,"11011");
        drw_row(5,"10111");
    }
    /**
     * Paints by status: only 0 is black, and any nonzero status, including 2, is white.
     */
    private void ResetCell(int iCell ){
        Button btnCell=(Button)findViewById(btn_cell[iCell-1]);
        if (0==cell_sts[iCell-1] ) { btnCell.setBackgroundColor(Color.BLACK);
        }else {btnCell.setBackgroundColor(Color.WHITE);}
    }
    /**
     * Cell 7 gives (6/5)+1 = 2, so row 2; cell 25 gives row 5.
     */
    private int getRowNo(int cCell){
        int iRow=(((cCell-1) / 5)+1);
         return iRow;}
    /**
     * Cell 7 gives 7 - (2-1)*5 = 2, so column 2.
     */
    private int getColNo(int cCell){
        int iCol=(cCell-(getRowNo(cCell)-1)*5);
        return iCol;
    }
    private int getCell_ID(int iRow,int iCol){
        return iCol;
    }
    /**
     * Shows the letter button with tag l again and sets its text to sNr, the letter that was in
     * the cell.
     */
    private void RestoreLet(int l,String sNr){
        RelativeLayout l1=(RelativeLayout) findViewById(R.id.lin_matrix7_3);
        Button btl1=(Button)l1.findViewById(btn_lett[l-1]);
        btl1.setVisibility(View.VISIBLE);
        btl1.setText(sNr);
    }
    /**
     * Scans the cells after iCell up to 25. In row mode it returns the first cell in the same row,
     * otherwise the first in the same column, and 0 if there is none. In column mode cell 3 gives
     * 8; in row mode cell 5 gives 0. The status of the cell found is not checked.
     */
    private int GetNxtCell(int iCell){
        int  cellRw;
        int icurCL;
        for(int i=iCell+1;i<cell_sts.length+1;i++){
        if (isRow!=0) {
            cellRw = getRowNo(i);
            icurCL = getRowNo(iCell);
            if (cellRw==icurCL){return i;}
         }else { icurCL = getColNo(i);
            int icurCL1 = getColNo(iCell);
            if (icurCL==icurCL1){ return i; }
        }}
        return 0;
    }
    /**
     * Resets every cell's colour, then marks the open cells of row iRow with status 2 and a light
     * colour. If cCell is nonzero and not blocked it gets a stronger colour. The loop index i
     * matches btn_cell[i], whose tag is i+1.
     */
    private void FlashRow(int iRow,int cCell) {
        for (int i = 0; i < cell_sts.length; i++) {
            ResetCell(i+1);
            Button btnCell = (Button) findViewById(btn_cell[i]);
            int cellNo=Integer.parseInt(btnCell.getTag().toString());
            int rNo=getRowNo(cellNo);
           if (!(rNo == iRow)) {continue; }
            if (0==cell_sts[i] ) { continue;}
            cell_sts[i]=2;
            btnCell.setBackgroundColor(0xffffe4c4);
        }
        if (cCell!=0) {
            Button btnCur = (Button) findViewById(btn_cell[cCell - 1]);
            if (0 != cell_sts[cCell - 1]) { btnCur.setBackgroundColor(0xffffe422); }
        }
    }
    /**
     * Same as FlashRow, but it matches cells by column number instead of row.
     */
    private void FlashCol(int iCol,int cCell) {
        for (int ii = 0; ii < cell_sts.length; ii++) {
            Button btnCell = (Button) findViewById(btn_cell[ii]);
            ResetCell(ii + 1);
            int cellNo = Integer.parseInt(btnCell.getTag().toString());
            int cNo = getColNo(cellNo);
            if (!(cNo == iCol)) { continue;  }
            if (0==cell_sts[ii] ) { continue;}
            cell_sts[ii] = 2;
            btnCell.setBackgroundColor(0xffffe4c4);
        }
        if (cCell!=0) {
            Button btnCur = (Button) findViewById(btn_cell[cCell - 1]);
            if (0 != cell_sts[cCell - 1]) { btnCur.setBackgroundColor(0xffffe422); }
        }
    }
    /**
     * Row rw covers cells (rw-1)*5+1 to (rw-1)*5+5. For rw=2 with "11101", index 8 (cell 9)
     * becomes blocked. The method also clears each cell's text.
     */
    private void drw_row(int rw,String rw_){
        int[] rw2=new  int[5];
        for (int i = 0; i < 5; i++) {
            int j=i+1;
        String sNu= rw_.substring(i, j);
        rw2[i]=Integer.parseInt(sNu);
        }
        for (int r = 0; r < 5; r++) {
            RelativeLayout l1=(RelativeLayout) findViewById(R.id.rel_matrix5_5);
            Button btnCell= (Button)l1.findViewById(btn_cell[(rw - 1)* 5 + r]);
            cell_sts[(rw - 1)* 5 + r]=rw2[r];
            btnCell.setText("");
            if (0==rw2[r]) { btnCell.setBackgroundColor(Color.BLACK); }else {btnCell.setBackgroundColor(Color.WHITE);}
        }
    }

    /**
     * Shows a dialog with the given title and text; its OK button only closes it.
     */
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {  return; }
        });
        builder.setCancelable(true);
        builder.create().show();
    }
    public void CellBtnClick(View src) {
        int cCell =Integer.parseInt(src.getTag().toString()) ;
        // Tapping a different cell clears isRow, so the first tap on any cell always selects its
        // row.
        if (cCell!=curCell){isRow=0; curCell=cCell;}
        Log.e("CellBtnClick","CellBtnClick");

            int iRow=getRowNo(curCell);
            // Tapping the same cell again toggles the mode. For cell 7: the first tap highlights
            // row 2 and sets isRow=2; the second highlights column 2 and sets isRow=0; the third
            // shows the row again.
            if (getRowNo(curCell) != isRow) {
                isRow=getRowNo(curCell);
                FlashRow(getRowNo(curCell),curCell);
            } else {
                isRow=0;
                FlashCol(getColNo(curCell),curCell);
            }
       this.setTitle("r:" + iRow + ",c:" + getColNo(curCell)+",cNo:"+ curCell+",c:"+ this.c_sts[curCell-1]+",Next:"+GetNxtCell(curCell)+",isRow="+isRow+",r25:"+getRowNo(25));
    }
    public void LetBtnClick(View src) {
        RelativeLayout l1 = (RelativeLayout) this.findViewById(R.id.lin_matrix7_3);
        int id1=Integer.parseInt(src.getTag().toString());
        // no cell selected yet
        if (curCell==0) {return; }
        this.setTitle("curCell:" + curCell+","+ btn_cell[this.curCell-1]);
        // Letters cannot go into a blocked cell.
        if (0== this.cell_sts[this.curCell-1]) return;
        Button btnLet = (Button)l1.findViewById(btn_lett[id1 - 1]);


        Button btnC=(Button) this.findViewById(btn_cell[this.curCell-1]);
        String s= btnC.getText().toString();
        // If the cell already holds a letter, that letter's button is shown again with the cell's
        // current text before the new letter replaces it.
        if (0!=this.c_sts[this.curCell-1]){
            RestoreLet(this.c_sts[this.curCell-1],s); }
        this.c_sts[this.curCell-1]=id1;
        btnLet.setVisibility(View.INVISIBLE);
        btnC.setText(btnLet.getText().toString());

        // After placing a letter the selection moves to the next cell in the same row or column.
        // At the end of the line curCell stays where it is.
        if (isRow!=0) {
            int iNxt=GetNxtCell( this.curCell);
            if (iNxt!=0) {
                FlashRow(getRowNo( this.curCell),iNxt);
                this.curCell=iNxt;
            }
        }else {
            int iNxt=GetNxtCell( this.curCell);
            if (iNxt!=0) {
                FlashCol(getColNo( this.curCell),iNxt);
                this.curCell=iNxt;
            }
        }
        this.setTitle("curCell:" + curCell+",Next:"+ GetNxtCell(this.curCell));
    } @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Returns the tag of the grid child whose bounds strictly contain the touch point, or "N" when
     * none does.
     */
    private String findView( MotionEvent event)
    {
        RelativeLayout l1=(RelativeLayout) findViewById(R.id.rel_matrix5_5);
        final float mxX = event.getX();
        final float mxY = event.getY();
         for (int i = 0; i < l1.getChildCount(); i++) {
             View v = l1.getChildAt(i);
            if((v.getRight() > mxX) && (v.getTop()< mxY) && (v.getBottom() > mxY ) && (v.getLeft() < mxX ))
                        return v.getTag().toString();
        }
        return "N";
    }
    /**
     * Returning false leaves the touch event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
