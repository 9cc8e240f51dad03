// Stand-in for the media picker's request.
package request

class MediaRequest {
    var mediaType: Any? = null
}
