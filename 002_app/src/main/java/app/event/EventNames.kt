/*
 * String keys for app events, one constant for each event name.
 */
package app.event

object EventNames {
    const val umInitSuccess = "um_init_success"//友盟初始化成功
    const val controlDownError = "control_down_error"
    const val controlUpdate = "control_update"
    const val controlAgreePrivacyAgreement = "control_agree_privacy_agreement"

}
