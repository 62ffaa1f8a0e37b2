/*
 * Declares FaceSimpleController as an empty class with no members.
 */
package com.garlator.controller.sp.openapi.idp.face;

public class FaceSimpleController {
}
