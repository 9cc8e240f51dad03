// Stand-in for the media player's load event data.
package media

class LoadData

class LoadInfo
