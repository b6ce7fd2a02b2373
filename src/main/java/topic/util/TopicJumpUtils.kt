/*
 * Walks a survey's topic list forward and back. nextVisiblePosition picks the next index: either
 * the following one or, for single- and multi-choice topics, a target chosen from the topic's jump
 * rules and its answers. It then skips topics whose association rules against other topics'
 * answers hide them. Each forward step is pushed onto visitedPositions, which starts at 0, and
 * lastVisitedPosition pops it, so back navigation mirrors only forward moves made through this
 * class. Topic ids resolve to list indexes through topicIdMap.
 */
package topic.util

import android.content.Context
import cn.garvovia.hms.yidao.api.model.bean.TopicBean
import cn.garvovia.hms.yidao.promotion.R
import toast.ToastUtils

class TopicJumpUtils(private var topicList: List<TopicBean> = ArrayList()) {
    companion object {
        const val JUMP_NONE = 0
        const val JUMP_SINGLE = 1
        const val JUMP_MULTI = 2
        const val OPTION_SINGLE = 1
        const val OPTION_MULTI = 2
        const val ASSOCIATE_SELECT = 1
        const val ASSOCIATE_UNSELECT = 2
        const val TYPE_SINGLE_CHOICE = 3
        const val TYPE_MULTI_CHOICE = 4
    }

    /**
     * Built once on first use and never rebuilt; when two topics share an id, put keeps the later
     * index.
     */
    private val topicIdMap: HashMap<Int, Int> by lazy {
        HashMap<Int, Int>().apply {
            topicList.forEachIndexed { index, topic ->
                put(topic.topicId(), index)
            }
        }
    }
    /**
     * Back-stack of shown positions; the first entry, 0, is never popped.
     */
    private val visitedPositions = ArrayList<Int>().apply {
        add(0)
    }

    /**
     * 跳转获取下一题目位置
     * @param currentPosition : 当前题目位置
     * @return 下一题目位置 , -1 表示没有下一题目
     */
    fun nextVisiblePosition(currentPosition: Int): Int {
        val currentCardBean: TopicBean = topicList[currentPosition]
        var needShowPosition = currentPosition + 1
        // 若存在跳转，定位跳转目标 需要根据 jump_topic_id 和 选择的答案来决定
        if (currentCardBean.type == TYPE_SINGLE_CHOICE || currentCardBean.type == TYPE_MULTI_CHOICE) {
            needShowPosition = nextByType(currentCardBean, currentPosition)
        }
        // Past the last topic there is nothing to show: -1. Running past the end while skipping
        // hidden topics gives -1 as well.
        if (needShowPosition >= topicList.size) return -1
        // Hidden topics are skipped one at a time. Example: five topics, current 2, topic 3 hidden
        // and 4 shown gives 4; if 4 were hidden too, the result is -1.
        while (!shouldShow(needShowPosition)) {
            needShowPosition++
            if (needShowPosition >= topicList.size) {
                needShowPosition = -1
                break
            }
        }

        // Only a real target is recorded, so -1 never enters the back-stack.
        if (needShowPosition != -1) {
            visitedPositions.add(needShowPosition)
        }
        return needShowPosition
    }

    /**
     * 检查必填项是否填写，确保用户输入完整性
     * @param currentPosition: 当前题目位置
     * @param context: 应用上下文
     * @return 若当前卡片非必填或已填，返回 true；否则提示并返回 false
     */
    fun checkRequired(currentPosition: Int, context: Context): Boolean {
        val bean = topicList[currentPosition]
        // Only a required topic without data blocks the move; a toast explains why.
        if (!bean.isFillData()&&bean.isRequire) {
            ToastUtils.show(context.getString(R.string.promotion_biz_not_fill_hint))
            return false
        }
        return true
    }

    /**
     * 根据跳转题目id获取目标题目位置
     * @param starPosition: 当前题目位置
     * @param jumpTopicId: 需要跳转的目标题目id
     * @return 目标题目位置.
     */
    fun resolvePosition(starPosition: Int, jumpTopicId: Int): Int {
        // An id of 0, or one not in topicIdMap, falls back to the next index. Example: ids [10,
        // 20, 30] at indexes 0 to 2; resolvePosition(0, 30) is 2 and resolvePosition(0, 99) is 1.
        return topicIdMap[jumpTopicId]?.let { if (jumpTopicId == 0) starPosition + 1 else it }
            ?: (starPosition + 1)
    }

    /**
     * 根据cardBean的选择的答案决定跳转
     * @param cardBean : 包含选择答案的TopicBean
     * @param currentPosition : 当前题目位置
     * @return 目标题目位置.
     */
    fun nextByType(cardBean: TopicBean, currentPosition: Int): Int {
        // Any type other than TYPE_SINGLE_CHOICE goes to the multi-choice rules.
        return if (cardBean.type == TYPE_SINGLE_CHOICE) {
            nextBySingleChoice(cardBean, currentPosition)
        } else {
            nextByOptions(cardBean, currentPosition)
        }
    }

    /**
     * 根据单选决定跳转
     * @param cardBean : 包含单选答案的TopicBean
     * @param currentPosition : 当前题目位置
     * @return 目标题目位置.
     */
    private fun nextBySingleChoice(cardBean: TopicBean, currentPosition: Int): Int {
        val answers = cardBean.answers
        // Only the first answer counts; it is read as a Number and converted to Int.
        val orderAnswer: Int = (answers[0] as Number).toInt()
        var needJumpId = 0
        // The first rule whose selected_option_id equals that answer wins, and later matches are
        // ignored.
        for (jump in cardBean.jump) {
            if (jump.selected_option_id == orderAnswer) {
                needJumpId = jump.jump_topic_id
                break
            }
        }
        if (needJumpId == 0) return currentPosition + 1
        return resolvePosition(currentPosition, needJumpId)
    }

    /**
     * 根据多选决定跳转
     * @param cardBean : 包含多选答案的TopicBean
     * @param currentPosition : 当前题目位置
     * @return 目标题目位置.
     */
    private fun nextByOptions(cardBean: TopicBean, currentPosition: Int): Int {
        val orderAnswers: ArrayList<Int> = ArrayList<Int>().apply {
            cardBean.answers.forEach { add(it as Int) }
        }
        var needJumpId = 0
        // The first-answer test below compares this first answer, not the answer of the current
        // pass.
        val curFirstOptionId = orderAnswers[0]

        // Every answer gets a pass, and each hit overwrites needJumpId, so the value from the last
        // pass that hits is returned; with no hit it stays 0 and resolvePosition gives the next
        // index.
        answerLoop@ for (answerId in orderAnswers) {
            for (jump in cardBean.jump) {
                // 选项类型为 OPTION_MULTI 或只有一个选项ID时，判断首个答案是否命中，命中则处理下一个答案
                if (jump.option_type == OPTION_MULTI || jump.selected_option_ids.size == 1) {
                    for (selectedOptionId in jump.selected_option_ids) {
                        if (curFirstOptionId == selectedOptionId) {
                            needJumpId = jump.jump_topic_id
                            continue@answerLoop
                        }
                    }
                }

                // 选项类型为 OPTION_SINGLE 时，当前答案在选项ID列表中，且选项ID全部在答案中才跳转
                if (jump.option_type == OPTION_SINGLE && jump.selected_option_ids.contains(answerId)) {
                    if (containsAllOptions(jump.selected_option_ids, orderAnswers)) {
                        needJumpId = jump.jump_topic_id
                        break
                    }
                }
            }
        }

        return resolvePosition(currentPosition, needJumpId)
    }


    /**
     * answers是否包含selected_option_ids中的所有选项
     * @param selectedOptionIds : 根据条件跳转的题目的选项列表
     * @param orderAnswers : 当前题目的答案列表
     * @return 若orderAnswers包含selectedOptionIds中的所有选项，则返回true；否则返回false
     */
    private fun containsAllOptions(
        selectedOptionIds: List<Int>,
        orderAnswers: List<Int>
    ): Boolean {
        return selectedOptionIds.all { it in orderAnswers }
    }

    /** 是否应该显示当前这个题目 根据题目的关联逻辑来判断
     * @param needShowPosition : 目标题目位置
     * @return 若需要显示，则返回true；否则返回false
     */
    fun shouldShow(needShowPosition: Int): Boolean {
        val currentTopicBean = topicList[needShowPosition]
        // A topic with no association info is always shown.
        val associatedInfo = currentTopicBean.associated ?: return true
        // 关联类型为 ASSOCIATE_SELECT 时需满足全部规则，否则满足任一规则即可
        return if (associatedInfo.associated_type == ASSOCIATE_SELECT) {
            associatedInfo.associate.all { containsRelatedQuestionRule(it) }
        } else {
            associatedInfo.associate.any { matchesRelatedQuestionRule(it) }
        }
    }

    /** 是否满足关联题目的选项列表规则（全部满足模式）
     * @param associate : 关联题目的选项列表
     * @return 若满足规则，则返回true；未配置规则的类型组合也返回true
     */

    private fun containsRelatedQuestionRule(
        associate: TopicBean.Associate,
    ): Boolean {
        // Each select_type and option_type pair maps to one answer check. Example with ids [1, 2]
        // and answers [1]: SELECT with OPTION_SINGLE fails, SELECT with OPTION_MULTI passes,
        // UNSELECT with OPTION_SINGLE fails, UNSELECT with OPTION_MULTI passes.
        return when {
            associate.select_type == ASSOCIATE_SELECT && associate.option_type == OPTION_SINGLE ->
                containsAllSelected(associate)

            associate.select_type == ASSOCIATE_SELECT && associate.option_type == OPTION_MULTI ->
                containsAnySelected(associate)

            associate.select_type == ASSOCIATE_UNSELECT && associate.option_type == OPTION_SINGLE ->
                isExcludedByAnswers(associate)

            associate.select_type == ASSOCIATE_UNSELECT && associate.option_type == OPTION_MULTI ->
                hasUnselectedOption(associate)

            else -> true
        }
    }

    /** 是否命中关联题目的选项列表规则（任一满足模式）
     * @param associate : 关联题目的选项列表
     * @return 若命中规则，则返回true；否则返回false
     */
    private fun matchesRelatedQuestionRule(
        associate: TopicBean.Associate,
    ): Boolean {
        // Each rule reads as in the all-rules mode. Unknown combinations fail here but pass in
        // the all-rules mode.
        return when {
            associate.select_type == ASSOCIATE_SELECT && associate.option_type == OPTION_SINGLE ->
                containsAllSelected(associate)

            associate.select_type == ASSOCIATE_SELECT && associate.option_type == OPTION_MULTI ->
                containsAnySelected(associate)

            associate.select_type == ASSOCIATE_UNSELECT && associate.option_type == OPTION_SINGLE ->
                isExcludedByAnswers(associate)

            associate.select_type == ASSOCIATE_UNSELECT && associate.option_type == OPTION_MULTI ->
                hasUnselectedOption(associate)

            else -> false
        }
    }

    /** 是否包含所有选项的逻辑规则
     * @param associate : 关联题目的选项列表
     * @return 若满足所有选项列表规则，则返回true；否则返回false
     */
    private fun containsAllSelected(associate: TopicBean.Associate): Boolean {
        // An associated topic id missing from topicIdMap makes this rule fail, as in the three
        // checks below.
        val associateTopicIndex =
            topicIdMap[associate.associated_topic_id] ?: return false
        val answers = topicList[associateTopicIndex].answers
        // Every listed id must be in the associated topic's answers; an empty list passes.
        return associate.selected_option_ids.all { it in answers }
    }

    /** 是否包含任意选项的逻辑规则
     * @param associate : 关联题目的选项列表
     * @return 若满足任一选项列表规则，则返回true；否则返回false
     */
    private fun containsAnySelected(associate: TopicBean.Associate): Boolean {
        val associateTopicIndex =
            topicIdMap[associate.associated_topic_id] ?: return false
        val answers = topicList[associateTopicIndex].answers
        // At least one listed id must be answered; an empty list fails.
        return associate.selected_option_ids.any { it in answers }
    }

    /** 是否被选项排除的逻辑规则
     * @param associate : 关联题目的选项列表
     * @return 若所有选项都未被选中，则返回true；否则返回false
     */
    private fun isExcludedByAnswers(associate: TopicBean.Associate): Boolean {
        val associateTopicIndex =
            topicIdMap[associate.associated_topic_id] ?: return false
        val associateAnswers = topicList[associateTopicIndex].answers
        // Passes only when none of the listed ids was answered.
        return !associate.selected_option_ids.any { it in associateAnswers }
    }

    /** 是否存在未选项的逻辑规则
     * @param associate : 关联题目的选项列表
     * @return 若存在未被选中的选项，则返回true；否则返回false
     */
    private fun hasUnselectedOption(associate: TopicBean.Associate): Boolean {
        val topicIndex = topicIdMap[associate.associated_topic_id] ?: return false
        val associateAnswers = topicList[topicIndex].answers
        // Fails only when every listed id is answered.
        return associate.selected_option_ids.any { it !in associateAnswers }
    }

    /** 获取上一个访问的位置
     * @return 上一个访问的位置，若没有上一个访问的位置，则返回0
     */
    fun lastVisitedPosition(): Int {
        // With only the starting entry left, 0 is returned and the stack is unchanged, so repeated
        // calls keep giving 0.
        if (visitedPositions.isEmpty() || visitedPositions.size == 1) return 0
        // The current position is dropped and the one visited before it returned: visits
        // [0, 5, 3] give 5 and leave [0, 5].
        visitedPositions.removeAt(visitedPositions.lastIndex)
        return visitedPositions.last()
    }
}
