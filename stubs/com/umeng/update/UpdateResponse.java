// Stand-in for the Umeng update SDK's UpdateResponse: the details of a newer version. The stand-in never has one.
package com.umeng.update;

public class UpdateResponse {
}
