package com.IxneNix.NooraniQaida.Models;

/**
 * One other app as APIService.GetExitAd returns it.
 */
public class Novel_Model_Main extends Novel_Model {
}
