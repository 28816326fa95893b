/*
 * Holds one village record as six strings with a getter and setter for each; an instance is filled
 * by the six-argument constructor or by setters after the empty one, and no value is checked.
 */
package com.example.gpstracking;

public class villmast {

    //private variables
    String _tvcode, _dtcode, _sdtcode, _dtname, _sdtname, _villname;

    // Empty constructor
    public villmast() {

    }

    // constructor
    public villmast(String dtc, String dtn, String sdtc,String sdtn, String tvc,String tvn) {

        // Arguments come in code-name pairs, district first, then sub-district, then village,
        // unlike the field declaration order; swapping two arguments quietly stores a name as a
        // code.
        this._dtcode = dtc;
        this._dtname = dtn;
        this._sdtcode = sdtc;
        this._sdtname = sdtn;
        this._tvcode = tvc;
        this._villname = tvn;
    }

    // getting DistrictCode
    public String getdtc() {
        // Returns null if the empty constructor was used and setdtc was never called.
        return this._dtcode;
    }

    // setting DistrictCode
    public void setdtc(String dtc) {
        this._dtcode = dtc;
    }


    // getting DistrictName
    public String getdtn() {
        return this._dtname;
    }

    // setting DistrictName
    public void setdtn(String dtn) {
        this._dtname = dtn;
    }

    // getting SubDistrictCode
    public String getsdtc() {
        return this._sdtcode;
    }

    // setting SubDistrictCode
    public void setsdtc(String sdtc) {
        this._sdtcode = sdtc;
    }



    // getting SubDistrictName
    public String getsdtn() {
        return this._sdtname;
    }

    // setting SubDistrictName
    public void setsdtn(String sdtn) {
        this._sdtname = sdtn;
    }

    // getting  VillageCode
    public String gettvc() {
        return this._tvcode;
    }

    // setting VillageCode
    public void settvc(String tvc) {
        this._tvcode = tvc;
    }


    // getting  vname
    public String getvname() {
        return this._villname;
    }

    // setting vname
    public void setvname(String vname) {
        // Stored as given, null included; the constructor's tvn argument fills this same field.
        this._villname = vname;
    }





}
