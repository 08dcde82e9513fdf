package app.marker

/**
 * 空接口
 */
interface AppMarker{
}
