package com.module.enter_module;

/**
 * 功能：学院住宿登记，与住宿报到同为选宿舍登记（id 为本环节）。
 */
public class NewcomersCollegeRegisterForDormitoryActivity extends NewcomersDormitoryCheckInActivity {
}
