package cn.garvovia.hms.yidao.promotion.model.bean

/** A branch of a client organisation (get_org_branch). */
class ClientBranchEntity(val branch_id: Int = 0, val branch_name: String = "")
