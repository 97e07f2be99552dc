/*
 * Six attachment kinds, in ordinal order from DEFAULT to FILE.
 */
package unnamed;

public enum AttachmentType
{
    DEFAULT, 
    TEXT, 
    GALLERY, 
    CAMERA, 
    MICRO, 
    FILE;
}
