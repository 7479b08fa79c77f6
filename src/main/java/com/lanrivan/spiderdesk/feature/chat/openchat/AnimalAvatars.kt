/*
 * Provides a fixed set of animal emoji avatars and the Compose UI around them: a bottom sheet that
 * shows them in a grid for picking, and a round avatar view that shows an uploaded photo, an emoji
 * avatar or a fallback icon. Selection state is not held here. The sheet compares each avatar's id
 * with the currentAvatarId it is given and reports taps through onSelect, so the caller must store
 * the chosen id and pass it back in for the checkmark to move. Plain helpers find avatars by id,
 * build random nicknames from an adjective, an animal word and an optional number, and check the
 * length and characters of nicknames that users type.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

/**
 * 사용 가능한 동물 아바타 목록
 */
val animalAvatars = listOf(
    AnimalAvatar("cat", "🐱", "Cat", Color(0xFFFFE0B2)),
    AnimalAvatar("dog", "🐶", "Dog", Color(0xFFBBDEFB)),
    AnimalAvatar("rabbit", "🐰", "Rabbit", Color(0xFFF8BBD9)),
    AnimalAvatar("bear", "🐻", "Bear", Color(0xFFD7CCC8)),
    AnimalAvatar("fox", "🦊", "Fox", Color(0xFFFFCCBC)),
    AnimalAvatar("panda", "🐼", "Panda", Color(0xFFE0E0E0)),
    AnimalAvatar("koala", "🐨", "Koala", Color(0xFFB2DFDB)),
    AnimalAvatar("penguin", "🐧", "Penguin", Color(0xFFB3E5FC)),
    AnimalAvatar("owl", "🦉", "Owl", Color(0xFFE1BEE7)),
    AnimalAvatar("lion", "🦁", "Lion", Color(0xFFFFF9C4)),
    AnimalAvatar("tiger", "🐯", "Tiger", Color(0xFFFFE082)),
    AnimalAvatar("monkey", "🐵", "Monkey", Color(0xFFFFCC80)),
    AnimalAvatar("frog", "🐸", "Frog", Color(0xFFC8E6C9)),
    AnimalAvatar("pig", "🐷", "Pig", Color(0xFFF8BBD9)),
    AnimalAvatar("wolf", "🐺", "Wolf", Color(0xFFCFD8DC)),
    AnimalAvatar("unicorn", "🦄", "Unicorn", Color(0xFFF3E5F5)),
    AnimalAvatar("dragon", "🐲", "Dragon", Color(0xFFDCEDC8)),
    AnimalAvatar("chicken", "🐔", "Chicken", Color(0xFFFFECB3)),
    AnimalAvatar("duck", "🦆", "Duck", Color(0xFFE3F2FD)),
    AnimalAvatar("mouse", "🐭", "Mouse", Color(0xFFF5F5F5))
)

/**
 * 아바타 선택 바텀시트
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AvatarSelectionSheet(
    currentAvatarId: String?,
    onSelect: (AnimalAvatar) -> Unit,
    onCustomPhoto: () -> Unit,
    onDismiss: () -> Unit
) {
    // Swiping the sheet away or tapping outside it only calls onDismiss, so the caller must stop
    // composing this sheet to actually close it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = Color.White
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 32.dp)
        ) {
            Text(
                text = "Choose Avatar",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 8.dp)
            )

            Text(
                text = "Select an animal avatar for your open chat profile",
                style = MaterialTheme.typography.bodyMedium,
                color = Color.Gray,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // 커스텀 사진 버튼
            OutlinedButton(
                onClick = onCustomPhoto,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            ) {
                // The icon has a null contentDescription because the button text beside it already
                // names the action.
                Icon(Icons.Default.Add, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text("Upload Custom Photo (Coming Soon)")
            }

            Spacer(Modifier.height(16.dp))

            Text(
                text = "Or choose an avatar",
                style = MaterialTheme.typography.labelMedium,
                color = Color.Gray,
                modifier = Modifier.padding(bottom = 8.dp)
            )

            // 아바타 그리드
            LazyVerticalGrid(
                columns = GridCells.Fixed(5),
                modifier = Modifier.height(280.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Twenty avatars in five fixed columns make four rows of 56dp items. With three
                // 8dp gaps that is 4*56+3*8 = 248dp, which fits inside the grid's fixed 280dp
                // height.
                items(animalAvatars) { avatar ->
                    val isSelected = currentAvatarId == avatar.id

                    // The list ids are all distinct, so at most one item is marked selected. A
                    // null currentAvatarId matches none of them.
                    AvatarItem(
                        avatar = avatar,
                        isSelected = isSelected,
                        onClick = { onSelect(avatar) }
                    )
                }
            }
        }
    }
}

@Composable
private fun AvatarItem(
    avatar: AnimalAvatar,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The background comes after clip, so the fill is round. Putting clickable after clip also
    // keeps the press ripple inside the circle.
    Box(
        modifier = Modifier
            .size(56.dp)
            .clip(CircleShape)
            .background(avatar.backgroundColor)
            .then(
                if (isSelected) {
                    // A selected item gets a 3dp ring in place of the 1dp grey ring, so it stands
                    // out even apart from the check badge.
                    Modifier.border(3.dp, InstagramBlue, CircleShape)
                } else {
                    Modifier.border(1.dp, Color(0xFFE0E0E0), CircleShape)
                }
            )
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = avatar.emoji,
            fontSize = 28.sp
        )

        // 선택됨 표시
        if (isSelected) {
            // The badge is pinned to the bottom-end corner of the 56dp box and drawn after the
            // emoji, so it sits on top of it.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(18.dp)
                    .clip(CircleShape)
                    .background(InstagramBlue),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Default.Check,
                    contentDescription = "Selected",
                    tint = Color.White,
                    modifier = Modifier.size(12.dp)
                )
            }
        }
    }
}

/**
 * 오픈채팅 프로필 아바타 표시 컴포넌트
 */
@Composable
fun OpenChatAvatar(
    avatarId: String?,
    avatarUrl: String?,
    size: Int = 50,
    modifier: Modifier = Modifier
) {
    // The lookup runs even when a photo URL will win below. A null or unknown avatarId gives a
    // null avatar, which leads to the placeholder branch.
    val avatar = animalAvatars.find { it.id == avatarId }

    Box(
        modifier = modifier
            .size(size.dp)
            .clip(CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The branches are checked in order: any non-null avatarUrl shows the photo even when
        // avatarId names a valid avatar, then the emoji avatar, then the placeholder.
        when {
            // 커스텀 사진이 있으면 사진 표시
            avatarUrl != null -> {
                SignedAsyncImage(
                    url = avatarUrl,
                    contentDescription = "Profile",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            // 아바타가 선택되어 있으면 이모지 표시
            avatar != null -> {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    shape = CircleShape,
                    color = avatar.backgroundColor
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The emoji is sized at half the circle's size value, so the default 50
                        // gives a 25sp glyph inside a 50dp circle.
                        Text(
                            text = avatar.emoji,
                            fontSize = (size * 0.5f).sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
            // 기본 프로필 아이콘
            else -> {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    shape = CircleShape,
                    color = Color(0xFFF0F0F0)
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "👤",
                            fontSize = (size * 0.5f).sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * 랜덤 아바타 가져오기
 */
fun getRandomAvatar(): AnimalAvatar = animalAvatars.random()

/**
 * ID로 아바타 가져오기
 */
fun getAvatarById(id: String): AnimalAvatar? = animalAvatars.find { it.id == id }

// ========== 닉네임 생성 유틸리티 ==========

/**
 * 랜덤 닉네임을 생성합니다.
 * 형식: [형용사][동물이름]([숫자]) 예: HappyCat12, LuckyDog42
 *
 * @param includeNumber 숫자를 붙일 수 있는지 여부 (붙을지는 무작위)
 * @return 생성된 닉네임
 */
fun generateRandomNickname(includeNumber: Boolean = true): String {
    // The adjective and the animal are drawn separately from two lists of thirty, which gives 900
    // base names. The animal list is not the avatar list, so names such as "CalmHamster" do not
    // match any avatar.
    val adjective = nicknameAdjectives.random()
    val animal = nicknameAnimals.random()

    // When includeNumber is true, a coin flip decides whether to add a number from 1 to 99 with no
    // padding, for example "SwiftFox7" or "SwiftFox". When includeNumber is false, no number is
    // ever added.
    return if (includeNumber && (0..1).random() == 1) {
        "$adjective$animal${(1..99).random()}"
    } else {
        "$adjective$animal"
    }
}

/**
 * 선택된 아바타에 어울리는 랜덤 닉네임을 생성합니다.
 * 예: Cat 아바타 → HappyCat42 (동물이름 = 아바타이름)
 *
 * @param avatar 선택된 아바타
 * @return 생성된 닉네임
 */
fun generateRandomNicknameForAvatar(avatar: AnimalAvatar): String {
    // The number is drawn every time, but it is only used when the coin flip below comes up 1.
    val adjective = nicknameAdjectives.random()
    val number = (1..99).random()

    // The avatar's name field is used as the animal word, so a Cat avatar gives "CalmCat" or
    // "CalmCat58", each about half the time.
    return if ((0..1).random() == 1) {
        "$adjective${avatar.name}$number"
    } else {
        "$adjective${avatar.name}"
    }
}

/**
 * 닉네임 유효성 검사 (한글 지원)
 *
 * @param nickname 검증할 닉네임
 * @return 유효 여부
 */
fun isValidNickname(nickname: String): Boolean {
    // The length is counted in UTF-16 chars and both ends are inclusive, so 2 to 20 chars pass.
    // Each precomposed Hangul syllable counts as one char, and an empty string is rejected here
    // before the regex runs.
    if (nickname.length < 2 || nickname.length > 20) return false
    // Only ASCII letters, digits, underscore and precomposed Hangul syllables in the 가 to 힣 range
    // match. Spaces, emoji and standalone jamo such as ㄱ make the whole nickname invalid.
    val pattern = "^[a-zA-Z0-9_가-힣]+$".toRegex()
    return pattern.matches(nickname)
}

// 랜덤 닉네임 생성을 위한 단어 리스트
internal val nicknameAdjectives = listOf(
    "Happy", "Lucky", "Brave", "Gentle", "Clever",
    "Swift", "Jolly", "Cozy", "Bright", "Calm",
    "Cool", "Cute", "Fancy", "Fresh", "Kind",
    "Little", "Mighty", "Noble", "Proud", "Quick",
    "Silent", "Sleepy", "Smart", "Snowy", "Sunny",
    "Sweet", "Tiny", "Warm", "Wild", "Young"
)

/**
 * This word list includes animals with no avatar, such as Hamster and Whale, and lacks Chicken, so
 * generateRandomNickname can produce animal words that getAvatarById style lookups would not find.
 */
internal val nicknameAnimals = listOf(
    "Cat", "Dog", "Rabbit", "Bear", "Fox",
    "Panda", "Koala", "Penguin", "Owl", "Lion",
    "Tiger", "Monkey", "Frog", "Pig", "Wolf",
    "Unicorn", "Dragon", "Duck", "Mouse", "Hamster",
    "Dolphin", "Whale", "Eagle", "Hawk", "Deer",
    "Puppy", "Kitten", "Bunny", "Cub", "Pup"
)
