/*
 * Holds one text item (string, type, text point, callout point, radius and index) and converts it
 * to and from JSON. textModelToJson stores both points as strings through
 * IdGenerator.pointToString, and the string constructor reads them back through stringToPoint.
 * deepCopy and copyTexts give copies with their own point objects.
 */
package com.teltedor.measure.model;

import android.graphics.RectF;

import com.teltedor.measure.crypto.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TextModel implements Serializable {
    public String textString;
    public int textModelType;
    public PointF textPoint;
    public PointF calloutPoint;
    public String name;
    public int radius;
    public int index;

    /**
     * Defaults are empty text, both points at (0, 0), a newly generated name, radius 30, index 0
     * and textModelType 0.
     */
    public TextModel(){
        textString="";
        textPoint=new PointF(0,0);
        calloutPoint=new PointF(0,0);
        name=IdGenerator.generate();
        radius=30;
        index=0;
    }


    /**
     * Missing keys become 0 or an empty string, and a missing point becomes new PointF(). Radius
     * is raised to at least 30, so a stored 12 and a missing radius both give 30.
     */
    public TextModel(String object){
        try{
            JSONObject textObject=new JSONObject(object);
            index=textObject.optInt("index");
            radius=textObject.optInt("radius");
            if(radius<30){
                radius=30;
            }
            name=textObject.optString("name");
            textModelType=textObject.optInt("textModelType");
            textString=textObject.optString("textString");
            if(textObject.opt("textPoint")!=null){
                textPoint=IdGenerator.stringToPoint(textObject.opt("textPoint").toString());
            }else {
                textPoint=new PointF();
            }
            if(textObject.opt("calloutPoint")!=null){
                calloutPoint=IdGenerator.stringToPoint(textObject.opt("calloutPoint").toString());
            }else {
                calloutPoint=new PointF();
            }
        }
        catch (JSONException e){
            // If the text is not valid JSON, the fields keep Java defaults, which leaves both
            // points null.
            e.printStackTrace();
        }
    }

    public JSONObject textModelToJson(){
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("name", name);
            jsonObject.put("radius",radius);
            jsonObject.put("index",index);
            jsonObject.put("textModelType",textModelType);
            jsonObject.put("textString",textString);
            if(textPoint!=null){
                jsonObject.put("textPoint",IdGenerator.pointToString(textPoint));
            }else {
                // A null point is written as an empty string, so both point keys are always
                // present.
                jsonObject.put("textPoint","");
            }
            if(calloutPoint!=null){
                jsonObject.put("calloutPoint",IdGenerator.pointToString(calloutPoint));
            }else {
                jsonObject.put("calloutPoint","");
            }
        }catch (JSONException e){
            e.printStackTrace();
            jsonObject=null;
        }

        return jsonObject;
    }

    /**
     * Builds an 80 by 80 square centred on textPoint that does not depend on radius; for example,
     * textPoint (100, 50) gives left 60, top 10, right 140 and bottom 90.
     */
    public RectF getTextRectF(){
        RectF rectF=new RectF();
        rectF.left = textPoint.x-40;
        rectF.top = textPoint.y-40;
        rectF.right = textPoint.x+40;
        rectF.bottom = textPoint.y+40;
        return rectF;
    }

    /**
     * Coordinates are copied into the PointF objects that the no-arg constructor made, so a null
     * source point leaves the copy's point at (0, 0) rather than null.
     */
    public TextModel deepCopy(){
        TextModel copyMode=new TextModel();
        copyMode.textString=textString;
        copyMode.textModelType=textModelType;
        copyMode.name=name;
        copyMode.radius=radius;
        copyMode.index=index;
        if(textPoint!=null){
            copyMode.textPoint.x=textPoint.x;
            copyMode.textPoint.y=textPoint.y;
        }
        if(textPoint!=null){
            copyMode.textPoint.x=textPoint.x;
            copyMode.textPoint.y=textPoint.y;
        }
        if(calloutPoint!=null){
            copyMode.calloutPoint.x=calloutPoint.x;
            copyMode.calloutPoint.y=calloutPoint.y;
        }
        return copyMode;
    }

    /**
     * A null list gives an empty list.
     */
    public static ArrayList<TextModel> copyTexts(ArrayList<TextModel> textsList){
        ArrayList<TextModel> copyList=new ArrayList<>();
        if(textsList!=null) {
            for (TextModel textModel : textsList) {
                copyList.add(textModel.deepCopy());
            }
        }
        return copyList;
    }

}
