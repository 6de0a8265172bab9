/*
 * Shows a fixed user agreement and privacy terms text on one screen, with the app name from
 * AppConfig in place of every placeholder token in the text. BaseActivity gets the layout through
 * getLayoutId and the view setup through initView, which fills the toolbar and the text view.
 * There is no presenter and no data loading, so the screen holds no state beyond the constant
 * text. Other code opens it through the companion start function, which passes no extras.
 */
package com.jalvinor.login.ui.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.config.AppConfig
import com.jalvinor.login.ui.R
import kotlinx.android.synthetic.main.activity_service.*

class ServiceActivity : BaseActivity() {

    // Built once per activity instance by concatenating literals. The leading ideographic spaces
    // indent each paragraph, and the blank "\n" lines separate clauses. The bracketed placeholder
    // appears many times, next to a mix of escaped straight quotes and typographic quotes. The
    // replacement in initView matches only the exact bracketed token, so those quote marks stay as
    // they are. Editing the token in any one place would leave that occurrence unreplaced.
    private val agreementText:String = "[大帮App]用户协议与隐私条款\n" +
            "　　在此特别提醒您(用户)在注册成为用户之前，清认真阅读本《用户协议》(以下简称”协议”)，确保您充分理解本协议中各条款。请您审慎阅读并选择接受或不接受本协议。除非您接受本协议所有条款，否则您无权注册、登录或使用本协议所涉服务。您的注册、登录、使用等行为将视为对本协议的接受，并同意接受本协议各项条款的约束。本协议约定[大帮App]与用户之间关于\"[大帮App]”软件服务(以下简称”服务”)的枳利义务的权利义务。\n" +
            "\n" +
            "　　\"用户\"是指注册、登录、使用本服务的个人。本协议可由[大帮App]随时更新，更新后的协议条款一旦公布即代替原来的协议条款，恕不再另行通知，用户可在本APP中查阅最新版协议条款。在修改协议条款后，如果用户不接受修改后的条款，请立即停止使用[大帮App]提供的服务，用户继续使用[大帮App]提供的服务将被视为接受修改后的协议。\n" +
            "\n" +
            "　　1、账号注册\n" +
            "\n" +
            "　　1.1用户在使用本服务前需要注册一个“[大帮App]”账号。”[大帮App]”账号应当使用手机号码绑定注册，请用户使用尚未与”[大帮App]”账号圳定的手机号码，以及未被[大帮App]根据本协议封禁的手机号码注册\"[大帮App]\"账号。[大帮App]可以根据用户需求或产品需要对账号注册和绑定的方式进行变更，而无须事先通知用户\n" +
            "\n" +
            "　　1.2“[大帮App]”系列应用产品。用户注册时应当授权[大帮App]公开及使用其个人信息方可成功注册\"[大帮App]”账号。故用户完成注册即表明用户同意[大帮App]提取、公开及使用用户的信息。\n" +
            "\n" +
            "　　1.3鉴于“[大帮App]”账号的绑定注册方式，您同意[大帮App]在注朋时将允许您的手机号码及手机设备识别码等信息用于注册\n" +
            "\n" +
            "　　1.4在用户注册及使用本服务时，[大帮App]需要搜集能识别用户身份的个人信息以便[大帮App]可以在必要时联系用户，或为用户提供更好的使用体验。[大帮App]搜集的信息包括但不限于用户的姓名、地址；[大帮App]同意对这些信息的使用将受限于第三条用户个人隐私信息保护的约束。\n" +
            "\n" +
            "　　1.5假若用户注册后长期(30天)不登陆[大帮App]进行活动，[大帮App]有权单方将用户账户中的余额清等，账号进行初始化。\n" +
            "\n" +
            "　　2、用户个人隐私信息保护\n" +
            "\n" +
            "　　2.1如果[大帮App]发现或收到他人举报或投诉用户违反本协议约定的，[大帮App]有权不经通知随时对相关内容，包括但不限于用户资料、发贴记录进行审查、删除，并视情节轻重对违规账号处以包括但不限于警告、账号封禁、设备封禁、功能封禁的处罚，且通知用户处理结果。\n" +
            "\n" +
            "　　2.2因违反用户协议被封禁的用户，可以自行与[大帮App]联系。其中，被实施功能封禁的用户会在封禁期届满后自动恢复被封禁功能。被封禁用户可提交申诉，[大帮App]将对申诉进行审查，并自行合理判断决定是否变更处罚措施。\n" +
            "\n" +
            "　　2.3用户理解并同意，[大帮App]有权依合理判断对违反有关法律法规或本协议规定的行为进行处罚，对违法违规的任何用户采取适当的法律行动，并依据法律法规保存有关信息向有关部门报告等，用户应承担由此而产生的一切法律责任。\n" +
            "\n" +
            "　　2.4用户理解并同意，因用户违反本协议约定，导致或产生的任何第三方主张的任何索赔、要求或损失，包括合理的律师费，用户应当赔偿[大帮App]与合作公司、关联公司，并使之免受损害。\n" +
            "\n" +
            "　　3、用户发布内容规范\n" +
            "\n" +
            "　　3.1本条所述内容是指用户使用[大帮App]的过程中所传播的任何内容，包括但不限于账号头像、名称、用户说明等注册信息及认证资料，或文字、语音、图片、视频、图文等发送、回复或自动回复消息和相关链接页面，以及其他使用账号或本服务所产生的内容。\n" +
            "\n" +
            "　　3.2用户不得利用\"[大帮App]”账号或本服务传播如下法律、法规和政策禁止的内容：\n" +
            "\n" +
            "　　(1)反对宪法所确定的基本原则的；\n" +
            "\n" +
            "　　(2)危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的；\n" +
            "\n" +
            "　　(3)损害国家荣誉和利益的；\n" +
            "\n" +
            "　　(4)煽动民族仇恨、民族歧视，破坏民族团结的；\n" +
            "\n" +
            "　　(5)破坏国家宗教政策，宣扬邪教和封建迷信的；\n" +
            "\n" +
            "　　(6)散布谣言，扰乱社会秩序，破坏社会稳定的；\n" +
            "\n" +
            "　　(7)散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；\n" +
            "\n" +
            "　　(8)侮辱或者诽谤他人，侵害他人合法权益的；\n" +
            "\n" +
            "　　(9)含有法律、行政法规禁止的其他内容的信息。\n" +
            "\n" +
            "　　3.3、用户不得利用“[大帮App]\"账号或本服务传播如下干扰''[大帮App]”正常运营，以及侵犯其他用户或第三方合法权益的内容：\n" +
            "\n" +
            "　　(1)含有任何性或性暗示的；\n" +
            "\n" +
            "　　(2)含有辱骂、恐吓、威胁内容的；\n" +
            "\n" +
            "　　(3)含有骚扰、垃圾广告、恶意信息、诱骗信息的；\n" +
            "\n" +
            "　　(4)涉及他人隐私、个人信息或资料的；\n" +
            "\n" +
            "　　(5)侵害他人名誉权、肖像权、知识产权、商业秘密等合法权利的；\n" +
            "\n" +
            "　　(6)含有其他干扰本服务正常运营和侵犯其他用户或第三方合法权益内容的信息。\n" +
            "\n" +
            "　　4使用规则\n" +
            "\n" +
            "　　4.1用户在本服务中或通过本服务所传送、发布的任何内容并不反映或代表，也不得被视为反映或代表[大帮App]的观点、立场或政策，[大帮App]对此不承担任何责任。\n" +
            "\n" +
            "　　4.2用户不得利用\"[大帮App]”账号或本服务进行如下行为：\n" +
            "\n" +
            "　　(1)提交、发布虚假信息，或盗用他人头像或资料，置充、利用他人名义的；\n" +
            "\n" +
            "　　(2)强制、诱导其他用户关注、点击链接页面或分享信息的；\n" +
            "\n" +
            "　　(3)虚构事实、隐瞒真相以误导、欺骗他人的；\n" +
            "\n" +
            "　　(4)利用技术手段批量建立虚假账号的；\n" +
            "\n" +
            "　　(5)利用\"[大帮App]”账号或本服务从事任何违法犯罪活动的；\n" +
            "\n" +
            "　　(6)制作、发布与以上行为相关的方法、工具，或对此类方法、工具进行运营或传播，无论这些行为是否为商业目的；\n" +
            "\n" +
            "　　(7)其他违反法律法规规定、侵犯其他用户合法权益、干扰“[大帮App]”正常运营或[大帮App]未明示授权的行为。\n" +
            "\n" +
            "　　4.3用户须对利用”[大帮App]\"账号或本服务传送信息的真实性、合法性、无害性、准确性、有效性等全权负责，与用户所传播的信息相关的任何法律责任由用户自行承担，与[大帮App]无关。如因此给[大帮App]或第三方造成损害的，用户应当依法予以踣偿。\n" +
            "\n" +
            "　　4.4[大帮App]提供的服务中可能包括广告，用户同意在使用过程中显示[大帮App]和第三方供应商、合作伙伴提供的广告。除法律法规明确规定外，用户应自行对该广告信息进行的交易负责，对用户因依该广告信息进行的交易或前述广告商提供的内容而遭受的损失或损害，[大帮App]不承担任何责任。\n" +
            "\n" +
            "　　4.5用户不得对[大帮App]服务中涉及的链接或推广内容进行域名劫持、悲意跳转、恶意刷置、作弊等，否则，[大帮App]有权立即扣除对应部分应获得的收入，因此给[大帮App]造成损失的，用户应全额赔偿该损失。\n" +
            "\n" +
            "　　4.6[大帮App]有权根据经营策略等问题决定或调整每日所有用户收入总额上限、每日所有用户提现总额上限、提现条件及提现方式等。\n" +
            "\n" +
            "　　4.7[大帮App]有权根据经营策略等问题对用户账户内的剩余款项进行冻结或清零。\n" +
            "\n" +
            "　　5、其他\n" +
            "\n" +
            "　　5.1[大帮App]郑重提醒用户注意本协议中免除[大帮App]责任和限制用户权利的条款，请用户仔细阅读，自主考虑风险。未成年人应在法定监护人的陪同下阅读本协议。\n" +
            "\n" +
            "　　5.2本协议的效力、解释及纠纷的解决，适用于中华人民共和国法律。若用户和[大帮App]之间发生任何纠纷或争议，首先应友好协商解决，协商不成的，用户同意将纠纷或争议提交[大帮App]住所地有管辖权的人民法院管辖。\n" +
            "\n" +
            "　　5.3本协议的任何条款无论因何种原因无效或不具可执行性，其余条款仍有效，对双方具有约束力。\n" +
            "\n" +
            "　　5.4本协议最终解程权归属于[大帮App]。"

    // The layout must declare views with the ids toolbar and showView, because initView reaches
    // them through the Kotlin synthetic properties imported above.
    override fun getLayoutId() = R.layout.activity_service

    // All view setup happens here rather than in initData, since the text is static and needs
    // nothing loaded.
    override fun initView() {
        // The toolbar is handed to the BaseActivity helper before the text is set. The call to
        // String.replace with a String argument is a literal match, not a regex, so the square
        // brackets in the token need no escaping. It replaces every occurrence, not just the
        // first.
        setupToolbar(toolbar)
        // The "[大帮App]" placeholder is replaced by the configured app name
        showView.text = agreementText.replace("[大帮App]", AppConfig.getAppName())
    }

    // The return type Nothing? allows only null, so this screen runs without any presenter.
    override fun createPresenter(): Nothing? {
        return null
    }

    // Left empty because the agreement text is a compile-time constant and nothing is fetched.
    override fun initData() {
    }

    companion object {
        /**
         * Builds an explicit intent with no extras or flags, so each call opens a new instance of
         * the screen. Callers should pass an Activity context, because starting an activity from a
         * non-activity context without FLAG_ACTIVITY_NEW_TASK is refused on most Android versions.
         */
        fun start(context: Context){
                context.startActivity(Intent(context,ServiceActivity::class.java))
        }
    }
}
